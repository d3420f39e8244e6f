package jiguang.chat.pickerimage.c;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the chat module's screen helper: a(Context) reads the screen's size and density.
 */
public class p {

	public static int screenWidth, screenHeight;
	public static float density;

	public static void a(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}
}
