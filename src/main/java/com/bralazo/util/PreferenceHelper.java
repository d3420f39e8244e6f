/*
 * Reads and writes boolean settings in one private SharedPreferences file, which is fetched
 * through the application on every call.
 */
package com.bralazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralazo.music.IMusicApplication;

/**
 * The app's own settings, kept in SharedPreferences across starts.
 */
public class PreferenceHelper {

	private static final PreferenceHelper instance = new PreferenceHelper();

	public static PreferenceHelper getInstance() {
		return instance;
	}

	private SharedPreferences preferences() {
		return IMusicApplication.getInstance().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences().getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// apply changes the in-memory values at once and writes to disk in the background, so a
		// read right afterwards already sees the new value.
		preferences().edit().putBoolean(key, value).apply();
	}
}
