/*
 * Checks the three lesson lists opened from home. Each shows as many rows as its Lessons table
 * holds and opens the tapped lesson. Returning from a lesson shows that lesson as done.
 */
package com.welrelio.iewriting;

import static com.welrelio.iewriting.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

	@Test
	public void eachPartListsItsLessonsAndATapOpensThatLesson() {
		int[] buttons = { R.id.buttonMainLessonG, R.id.buttonMainLessonL, R.id.buttonMainLessonE };
		String[] titles = { "Lessons - General", "Lessons - Letters", "Lessons - Essays" };
		MainActivity main = startHome();
		for (int part = 0; part < 3; part++) {
			GeneralLessonActivity list = click(main, buttons[part], GeneralLessonActivity.class).get();
			assertEquals(titles[part], list.getTitle().toString());
			ListAdapter rows = ((ListView) list.findViewById(R.id.listViewGeneral)).getAdapter();
			// Part n reads table Lessons n, so the button order must match parts 0, 1 and 2.
			assertEquals(query(main, "select count(*) from Lessons" + part), rows.getCount());

			LessonActivity lesson = tapRow(list, R.id.listViewGeneral, 1, LessonActivity.class).get();
			// The part reaches the lesson screen as the task extra.
			assertEquals(part, lesson.getIntent().getIntExtra("task", -1));
			assertEquals(((Lesson) rows.getItem(1)).Title, lesson.getTitle().toString());
		}
	}

	@Test
	public void theLessonScreenMarksItDoneAndTheListShowsIt() {
		GeneralLessonActivity list = click(startHome(), R.id.buttonMainLessonL, GeneralLessonActivity.class).get();
		ListView listView = (ListView) list.findViewById(R.id.listViewGeneral);
		assertEquals(R.drawable.next_32_32, rowImage(listView, 0));

		shadowOf(listView).performItemClick(0);
		// peek leaves the request queued for next, and the same request is answered below.
		Intent request = shadowOf(list).peekNextStartedActivityForResult().intent;
		next(list, LessonActivity.class);
		// Even a cancelled result must refresh the list with the new Done flag.
		shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);

		assertEquals(1, ((Lesson) listView.getAdapter().getItem(0)).Done);
		assertEquals(R.drawable.checked, rowImage(listView, 0));
	}

	private static int rowImage(ListView listView, int position) {
		// A null convertView inflates a fresh row, so its icon reflects the adapter's current
		// data.
		ImageView image = (ImageView) listView.getAdapter().getView(position, null, listView).findViewById(R.id.imageViewLessonRow);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}
}
