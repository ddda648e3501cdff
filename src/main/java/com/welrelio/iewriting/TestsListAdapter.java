/*
 * Binds a list of tests to rows of listview_testslist_row, reusing recycled rows through a
 * ViewHolder kept in each row's tag. Each row colours code and title by type (letter colour for
 * LETTER_TYPE, essay colour otherwise), shows a check icon when Submitted is 1, and shows the
 * online answer count only when it is above zero. setData swaps the list and redraws; item ids are
 * just positions.
 */
package com.welrelio.iewriting;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class TestsListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the owner makes to its Test objects appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Test> testList;
	private LayoutInflater mInflater;

	public TestsListAdapter(Context context, ArrayList<Test> tests) {
		testList = tests;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<Test> tests) {
		testList = tests;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return testList.size();
	}

	@Override
	public Object getItem(int position) {
		return testList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the four child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		TextView txtQuestionCode;
		TextView txtQuestionTitle;
		ImageView imgType;
		TextView txtNumAnswers;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_testslist_row,
					null);
			holder = new ViewHolder();
			holder.txtQuestionCode = (TextView) convertView
					.findViewById(R.id.textViewTestsListRowSeq);
			holder.txtQuestionTitle = (TextView) convertView
					.findViewById(R.id.textViewTestsListRowTitle);
			holder.imgType = (ImageView) convertView
					.findViewById(R.id.imageViewTestsListRow);
			holder.txtNumAnswers = (TextView) convertView
					.findViewById(R.id.textViewTestsListRowNumOnlineAnswers);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Test t = testList.get(position);
		// Both branches set the same code text; only the colour differs by type.
		if (t.QuestionType == Test.LETTER_TYPE) {
			holder.txtQuestionCode
					.setTextColor(Color.parseColor(GlobalVars.gLetterColor));
			holder.txtQuestionTitle
					.setTextColor(Color.parseColor(GlobalVars.gLetterColor));
			holder.txtQuestionCode.setText(t.QuestionName);
		} else {
			holder.txtQuestionCode
					.setTextColor(Color.parseColor(GlobalVars.gEssayColor));
			holder.txtQuestionTitle
					.setTextColor(Color.parseColor(GlobalVars.gEssayColor));
			holder.txtQuestionCode.setText(t.QuestionName);
		}

		// Any value other than 1 shows the next-arrow icon.
		if (t.Submitted == 1) {
			holder.imgType.setImageResource(R.drawable.checked);
		} else {
			holder.imgType.setImageResource(R.drawable.next_32_32);
		}

		// A count of zero or less hides the badge as INVISIBLE, which keeps its space in the row
		// layout.
		if (t.NumOnlineAnswers > 0) {
			holder.txtNumAnswers.setVisibility(View.VISIBLE);
			holder.txtNumAnswers.setText(String.valueOf(t.NumOnlineAnswers));
		} else {
			holder.txtNumAnswers.setVisibility(View.INVISIBLE);
		}

		holder.txtQuestionTitle.setText(t.QuestionShortTitle);
		return convertView;
	}

}
