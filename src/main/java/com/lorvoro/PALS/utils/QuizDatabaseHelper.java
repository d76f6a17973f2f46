/*
 * Owns the local SQLite file that holds finished quizzes and a purchase flag, and offers static
 * readers that turn query rows into StatsBean lists. Callers open a helper, pass its database to
 * these static methods and then close the helper. The purchase table gets one row, seeded with 0
 * when the file is created, which the purchase methods read and overwrite.
 */
package com.lorvoro.PALS.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvoro.PALS.beans.StatsBean;

import java.util.ArrayList;
import java.util.List;

public class QuizDatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "quiz.db";
	private static final int DATABASE_VERSION = 1;

	public QuizDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE completed_quiz (_id INTEGER PRIMARY KEY AUTOINCREMENT, category_id INTEGER, "
				+ "category_name TEXT, time INTEGER, correct INTEGER, missed INTEGER)");
		db.execSQL("CREATE TABLE purchase (status INTEGER)");
		// This seed row is needed: getPurchaseStatus reads only the first row, and
		// updatePurchaseStatus changes existing rows without inserting, so an empty table would
		// always read as unpaid.
		db.execSQL("INSERT INTO purchase (status) VALUES (0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * One bean per category, correct and missed summed over its completed quizzes
	 */
	public static List<StatsBean> getCategoryStaus(SQLiteDatabase db) {
		// Grouping by category sums correct and missed, while MAX(_id) and MAX(time) fill the id
		// and time slots so getStatus can read both queries by the same six positions. Airway
		// quizzes of 3/1 and 5/0 give one bean with 8 correct and 1 missed.
		return getStatus(db, "SELECT MAX(_id), category_id, category_name, MAX(time), SUM(correct), SUM(missed) "
				+ "FROM completed_quiz GROUP BY category_id ORDER BY category_name");
	}

	/**
	 * One bean per completed quiz, newest first
	 */
	public static List<StatsBean> getCompleteStatus(SQLiteDatabase db) {
		return getStatus(db, "SELECT _id, category_id, category_name, time, correct, missed "
				+ "FROM completed_quiz ORDER BY time DESC");
	}

	/**
	 * Reads columns by position 0 to 5, so every query passed in must list id, category id, name,
	 * time, correct and missed in that order; a query with no rows gives an empty list.
	 */
	private static List<StatsBean> getStatus(SQLiteDatabase db, String sql) {
		List<StatsBean> list = new ArrayList<StatsBean>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			StatsBean bean = new StatsBean();
			bean.setId(cursor.getInt(0));
			bean.setCategory_id(cursor.getInt(1));
			bean.setCategory_name(cursor.getString(2));
			bean.setTime(cursor.getLong(3));
			bean.setQuiz_correct(cursor.getInt(4));
			bean.setQuiz_missed(cursor.getInt(5));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	public static boolean getPurchaseStatus(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("SELECT status FROM purchase", null);
		// Only a status of 1 counts as purchased; an empty table or any other value reads as
		// false.
		boolean purchased = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		return purchased;
	}

	public static void updatePurchaseStatus(SQLiteDatabase db, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		// The null where clause updates every row of the table.
		db.update("purchase", values, null, null);
	}
}
