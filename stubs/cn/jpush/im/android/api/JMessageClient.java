package cn.jpush.im.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the IM client: no IM server is here, so init only logs and the notification flag
 * is kept.
 */
public class JMessageClient {

	static boolean debugMode;
	static int notificationFlag;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/**
	 * Only logs, unlike JMessage, which sets up its IM SDK.
	 */
	public static void init(Context context) {
		Log.i("JMessageClient", "init " + context.getPackageName());
	}

	public static void setNotificationFlag(int flag) {
		notificationFlag = flag;
	}
}
