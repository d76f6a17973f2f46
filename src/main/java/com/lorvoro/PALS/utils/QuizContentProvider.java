/*
 * Creates a new QuizDatabaseHelper on each call; every caller closes its own.
 */
package com.lorvoro.PALS.utils;

import android.content.Context;

public class QuizContentProvider {

	/**
	 * Create the helper of the quiz database
	 */
	public static QuizDatabaseHelper createDatabaseHelper(Context context) {
		return new QuizDatabaseHelper(context);
	}
}
