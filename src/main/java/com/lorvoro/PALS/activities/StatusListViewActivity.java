/*
 * Lists score stats read from the quiz database, either per category or per completed quiz,
 * depending on the "statstype" extra. Each row shows a category name or a formatted timestamp next
 * to a percentage of correct answers. Tapping a row opens AllQuestionActivity with the extras it
 * needs for that row.
 */
package com.lorvoro.PALS.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvoro.PALS.R;
import com.lorvoro.PALS.beans.StatsBean;
import com.lorvoro.PALS.utils.NCLEXUtil;
import com.lorvoro.PALS.utils.QuizContentProvider;
import com.lorvoro.PALS.utils.QuizDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.List;

public class StatusListViewActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView mListview;
	private StausAdapter mAdapter;
	private List<StatsBean> mList;
	private String mTitleStr;
	private TextView mTitle;
	private QuizDatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private SimpleDateFormat sdf;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleStr = getIntent().getStringExtra("statstitle");
		// A missing type reads as -1, and any value other than 1 falls through to the
		// completed-quiz list.
		type = getIntent().getIntExtra("statstype", -1);
		setContentView(R.layout.statuslistview);
		init(); 
	}

	/**
	 * Initialize view
	 */
	private void init(){
		mListview = (ListView) findViewById(R.id.listview);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mTitleStr);
		mDbHelper = QuizContentProvider.createDatabaseHelper(this);
		mDb =  mDbHelper.getWritableDatabase();
		// Types 2 and unknown types both load getCompleteStatus, so only 1 changes the source.
		if(type == 1){
			mList  =  QuizDatabaseHelper.getCategoryStaus(mDb);
		}
		else if(type == 2){
			mList  =  QuizDatabaseHelper.getCompleteStatus(mDb);
		}else{
			mList  =  QuizDatabaseHelper.getCompleteStatus(mDb);
		}
		
		mAdapter =  new StausAdapter(mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);
	}

	/**
	 * The list view adapter
	 */
	class StausAdapter extends BaseAdapter{
		private List<StatsBean> mList;
		public StausAdapter(List<StatsBean> list){
			mList = list;
		}
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =  new ViewHolder();
			View view = LayoutInflater.from(StatusListViewActivity.this).inflate(R.layout.allquestion_item, null);
			holder.name = (TextView) view.findViewById(R.id.name);
			// Category rows show a name; every other row shows the item's time.
			if(type == 1){
				holder.name.setText(mList.get(position).getCategory_name());
			}else{
				// The formatter is kept in the field so that onItemClick builds the next screen's
				// title with the same "MM/dd/yy HH:mm" pattern.
				sdf = new SimpleDateFormat("MM/dd/yy HH:mm");
				String time = sdf.format(mList.get(position).getTime());
				holder.name.setText(time);
			}
			holder.result = (TextView) view.findViewById(R.id.result);
			
			if(mList!= null && mList.size() > 0){
				// Passes the correct count and the total answered, correct plus missed, to
				// getTestResult; for example 7 correct and 3 missed gives getTestResult(7, 10).
				holder.result.setText(NCLEXUtil.getTestResult(mList.get(position).getQuiz_correct(), mList.get(position).getQuiz_correct() + mList.get(position).getQuiz_missed()) + "%");
			}
			
			return view;
		}
		class ViewHolder{
			private TextView name;
			private TextView result;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AllQuestionActivity.class);
		// Category rows pass the category name and id with type 1; other rows pass the
		// completed-quiz id and the formatted time as the title, with type 2.
		if(type == 1){
			intent.putExtra("statstitle",getString(R.string.scores_status_static_text));
			intent.putExtra("statssubtitle",mList.get(position).getCategory_name());
			intent.putExtra("statscategoryid", mList.get(position).getCategory_id());
			intent.putExtra("statstype", 1);
		}
		else{
			intent.putExtra("statstitle", sdf.format(mList.get(position).getTime()));
			intent.putExtra("statscompleteid",mList.get(position).getId());
			intent.putExtra("statstype", 2);
		}
		startActivity(intent);
	}
}
