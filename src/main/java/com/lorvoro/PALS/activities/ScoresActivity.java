/*
 * Shows a menu of three score views, each opened with a "statstype" code and a "statstitle" string
 * that the target activity reads.
 */
package com.lorvoro.PALS.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvoro.PALS.R;

public class ScoresActivity extends Activity implements View.OnClickListener{

	private TextView mAllQuestion;
	private TextView mCategory;
	private TextView mCompletedQuizzes;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scores);
		init();
	}
	
	private void init(){
		mAllQuestion = (TextView) findViewById(R.id.allquestions_text);
		mCategory = (TextView) findViewById(R.id.categories_text);
		mCompletedQuizzes = (TextView) findViewById(R.id.completedquizzes_text);
		
		mAllQuestion.setOnClickListener(this);
		mCategory.setOnClickListener(this);
		mCompletedQuizzes.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.allquestions_text:
				Intent intent_all_question = new Intent(this, AllQuestionActivity.class);
				// Type 0 opens AllQuestionActivity directly for all questions, while types 1 and 2
				// both go to StatusListViewActivity.
				intent_all_question.putExtra("statstype", 0);
				intent_all_question.putExtra("statstitle", getString(R.string.scores_allquestions_static_text));
				startActivity(intent_all_question);
				break;
			case R.id.categories_text:
				Intent intent_category = new Intent(this, StatusListViewActivity.class);
				// Type 1 makes StatusListViewActivity list per-category stats.
				intent_category.putExtra("statstype", 1);
				intent_category.putExtra("statstitle", getString(R.string.scores_categories_static_text));
				startActivity(intent_category);
				break;
			case R.id.completedquizzes_text:
				Intent intent_complete = new Intent(this, StatusListViewActivity.class);
				// Type 2 makes StatusListViewActivity list completed quizzes.
				intent_complete.putExtra("statstype", 2);
				intent_complete.putExtra("statstitle", getString(R.string.scores_completedquizzes_static_text));
				startActivity(intent_complete);
				break;
		}
		
	}
}
