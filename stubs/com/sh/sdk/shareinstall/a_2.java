package com.sh.sdk.shareinstall;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the install-tracking SDK: a() is its single instance, a(Context) keeps the context
 * and b() would report the install; with no tracking server here it only logs.
 */
public class a_2 {

	private static final a_2 INSTANCE = new a_2();

	private Context context;

	public static a_2 a() {
		return INSTANCE;
	}

	public void a(Context context) {
		this.context = context;
	}

	public void b() {
		Log.i("shareinstall", "install of " + (context == null ? null : context.getPackageName()));
	}
}
