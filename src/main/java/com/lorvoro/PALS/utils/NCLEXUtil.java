/*
 * Static helpers shared by screens: saving a boolean setting, opening a mail chooser, and turning
 * correct and total counts into a whole percentage.
 */
package com.lorvoro.PALS.utils;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

public class NCLEXUtil {

	/**
	 * Save a setting in the app's shared preferences
	 */
	public static void putShareValue(Context context, String key, boolean value) {
		// apply() makes the new value visible in memory at once and writes it to disk in the
		// background.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Open the user's mail app addressed to the receivers
	 */
	public static void sendEmail(Context context, String[] receivers, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, receivers);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	/**
	 * The percentage of correct answers, 0 when there are none
	 */
	public static int getTestResult(int correct, int total) {
		if (total == 0) {
			return 0;
		}
		// The 100f makes the division float, so 8 of 9 gives 88.89, which rounds to 89 instead of
		// being cut to 88.
		return Math.round(correct * 100f / total);
	}
}
