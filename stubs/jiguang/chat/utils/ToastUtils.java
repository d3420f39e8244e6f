package jiguang.chat.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the chat module's toast helper: real short and long toasts.
 */
public class ToastUtils {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
