/*
 * Loads four on/off settings from the default shared preferences into static flags once, when the
 * app process starts, so any code can read them without a Context; a missing key reads as false.
 */
package com.lorvoro.PALS;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NCLEXApplication extends Application {
	/**
	 * These flags are written here only at start-up, so whatever changes a saved setting must also
	 * set its flag or the flag stays stale until the next start.
	 */
	public static boolean PREFERENCE_SHUFFLE;
	public static boolean PREFERENCE_VIBRATE;
	public static boolean PREFERENCE_TIMER;
	public static boolean PREFERENCE_HIGHLIGHT;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		PREFERENCE_SHUFFLE = prefs.getBoolean("shuffle", false);
		PREFERENCE_VIBRATE = prefs.getBoolean("vibrate", false);
		PREFERENCE_TIMER = prefs.getBoolean("timer", false);
		PREFERENCE_HIGHLIGHT = prefs.getBoolean("highlight", false);
	}
}
