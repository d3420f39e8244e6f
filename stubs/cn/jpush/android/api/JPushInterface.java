package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push client: no push service is here, so init only logs.
 */
public class JPushInterface {

	static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only logs, unlike JPush, which starts its push service.
	 */
	public static void init(Context context) {
		Log.i("JPushInterface", "init " + context.getPackageName());
	}
}
