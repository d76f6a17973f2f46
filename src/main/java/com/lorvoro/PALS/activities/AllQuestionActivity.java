/*
 * Shows a correct, missed and score summary for a view chosen by intent extras, which give a
 * title, an optional subtitle and which stored quiz rows count. In onCreate it opens the quiz
 * database through a fresh helper, reads one list of StatsBean rows, closes the helper, and then
 * sums the rows that match the chosen type. The total is turned into a whole percentage by
 * NCLEXUtil.getTestResult.
 */
package com.lorvoro.PALS.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvoro.PALS.R;
import com.lorvoro.PALS.beans.StatsBean;
import com.lorvoro.PALS.utils.NCLEXUtil;
import com.lorvoro.PALS.utils.QuizContentProvider;
import com.lorvoro.PALS.utils.QuizDatabaseHelper;

import java.util.List;

public class AllQuestionActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allquestion);
		init();
	}

	/**
	 * Show the numbers of the selected questions: 0 all, 1 one category, 2 one completed quiz
	 */
	private void init(){
		Intent intent = getIntent();
		int type = intent.getIntExtra("statstype", 0);
		int categoryId = intent.getIntExtra("statscategoryid", -1);
		int completeId = intent.getIntExtra("statscompleteid", -1);
		String subtitle = intent.getStringExtra("statssubtitle");

		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("statstitle"));
		// Without a subtitle extra the view keeps its layout visibility; the completed-quiz screen
		// relies on this to leave it hidden.
		if(subtitle != null){
			TextView subtitleView = (TextView) findViewById(R.id.subtitle);
			subtitleView.setText(subtitle);
			subtitleView.setVisibility(View.VISIBLE);
		}

		QuizDatabaseHelper dbHelper = QuizContentProvider.createDatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Only type 1 needs the per-category sums. Types 0 and 2 use one row per finished quiz,
		// and any other type also gets that list but then matches nothing, so it shows zeros.
		List<StatsBean> list = type == 1 ? QuizDatabaseHelper.getCategoryStaus(db) : QuizDatabaseHelper.getCompleteStatus(db);
		// Closing here is fine because getStatus has already copied every row into beans.
		dbHelper.close();
		int correct = 0;
		int missed = 0;
		for(StatsBean bean : list){
			if(type == 0 || (type == 1 && bean.getCategory_id() == categoryId) || (type == 2 && bean.getId() == completeId)){
				correct += bean.getQuiz_correct();
				missed += bean.getQuiz_missed();
			}
		}
		((TextView) findViewById(R.id.result)).setText(getString(R.string.allquestion_result, correct, missed, NCLEXUtil.getTestResult(correct, correct + missed)));
	}
}
