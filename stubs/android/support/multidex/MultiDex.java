package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the multidex support library. The served one throws under Robolectric ("MultiDex
 * installation failed"), and a JVM loads every class from the class path anyway, so install has
 * nothing to do.
 */
public class MultiDex {

	/**
	 * Empty, unlike MultiDex, which adds the secondary dex files to the class loader on older
	 * Android.
	 */
	public static void install(Context context) {
	}
}
