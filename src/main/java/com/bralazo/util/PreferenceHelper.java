package com.bralazo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralazo.music.IMusicApplication;

/**
 * The app's own settings, kept in SharedPreferences across starts.
 */
public class PreferenceHelper {

	private static PreferenceHelper instance;

	private final SharedPreferences preferences;

	private PreferenceHelper(Context context) {
		preferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper(IMusicApplication.getInstance());
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
