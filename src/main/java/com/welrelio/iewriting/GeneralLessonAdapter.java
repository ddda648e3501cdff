/*
 * Binds a list of lessons to a ListView. getCount and getItem read the list held now. getView
 * inflates a row, or reuses a recycled one, and caches its three child views in a ViewHolder
 * stored as the row's tag. setData swaps in another list and redraws.
 */
package com.welrelio.iewriting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows one row per lesson: its number and title, its description and whether it is done.
 */
public class GeneralLessonAdapter extends BaseAdapter {

	private ArrayList<Lesson> lessonList;
	private LayoutInflater mInflater;

	public GeneralLessonAdapter(Context context, ArrayList<Lesson> lessons) {
		lessonList = lessons;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * This replaces the list reference rather than its contents. notifyDataSetChanged then makes
	 * the ListView ask getView again, so icons pick up new Done values.
	 */
	public void setData(ArrayList<Lesson> lessons) {
		lessonList = lessons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lessonList.size();
	}

	@Override
	public Object getItem(int position) {
		return lessonList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView txtTitle;
		TextView txtDescription;
		ImageView imgDone;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no row can be recycled, so one is inflated and its views are
		// looked up once. Otherwise the tag set below hands them back without another
		// findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_lesson_row, null);
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.textViewLessonRowTitle);
			holder.txtDescription = (TextView) convertView
					.findViewById(R.id.textViewLessonRowDescription);
			holder.imgDone = (ImageView) convertView
					.findViewById(R.id.imageViewLessonRow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Lesson l = lessonList.get(position);
		// For example, lesson number 3 titled Letters is shown as "3. Letters".
		holder.txtTitle.setText(l.LessonNumber + ". " + l.Title);
		holder.txtDescription.setText(l.Description);
		// Only a Done of exactly 1 shows the tick. A 0 or any other value shows the arrow.
		if (l.Done == 1) {
			holder.imgDone.setImageResource(R.drawable.checked);
		} else {
			holder.imgDone.setImageResource(R.drawable.next_32_32);
		}
		return convertView;
	}

}
