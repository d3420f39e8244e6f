package jiguang.chat.b;

import android.content.Context;

/**
 * Stand-in for a part of the chat module that the app makes with its context at start; with no
 * IM service here it only keeps the context.
 */
public class a_2 {

	private final Context context;

	public a_2(Context context) {
		this.context = context;
	}
}
