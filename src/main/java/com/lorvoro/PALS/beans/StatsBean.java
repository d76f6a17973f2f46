/*
 * Holds one row read from the completed-quiz table: either one finished quiz or one category's
 * totals. QuizDatabaseHelper's getStatus fills it, and AllQuestionActivity sums its correct and
 * missed counts.
 */
package com.lorvoro.PALS.beans;

public class StatsBean {
	/**
	 * For category totals this is the highest quiz _id in the category, not an id of its own.
	 */
	private int id;
	private int category_id;
	private String category_name;
	private int quiz_correct;
	private int quiz_missed;
	private long time;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCategory_id() {
		return category_id;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public int getQuiz_correct() {
		return quiz_correct;
	}
	public void setQuiz_correct(int quiz_correct) {
		this.quiz_correct = quiz_correct;
	}
	public int getQuiz_missed() {
		return quiz_missed;
	}
	public void setQuiz_missed(int quiz_missed) {
		this.quiz_missed = quiz_missed;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
}
