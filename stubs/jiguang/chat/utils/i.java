package jiguang.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the chat module's settings helper: a(Context, name) opens the named preferences.
 */
public class i {

	public static SharedPreferences preferences;

	public static void a(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
