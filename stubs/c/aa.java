package c;

import java.util.LinkedHashMap;

/**
 * Stand-in for an obfuscated HTTP library's request types: a_2 builds request parameters, keeping
 * the pairs in the order they are added.
 */
public class aa {

	public static class a_2 extends LinkedHashMap<String, String> {

		public a_2 b(String name, String value) {
			put(name, value);
			return this;
		}
	}
}
