/*
 * Checks the letters test pager opened at question 2. The arrows hide at the first and last pages,
 * and each page shown marks its question submitted. A recreated pager keeps its page.
 */
package com.welrelio.iewriting;

import static com.welrelio.iewriting.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void pagesThroughTheLettersHidingTheArrowsAtTheEndsAndMarkingEachDone() {
		MainActivity main = startHome();
		Intent intent = new Intent(main, TestActivity.class).putExtra("id", 2).putExtra("task", 1);
		TestActivity pager = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
		View prev = pager.findViewById(R.id.imageViewTestPrev);
		View next = pager.findViewById(R.id.imageViewTestNext);

		assertEquals("Tests - Letters", pager.getTitle().toString());
		// FragmentPagerAdapter tags pages as android:switcher, pager id, position. Position 1 is
		// the page for id 2.
		View page = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerTest + ":1").getView();
		assertEquals("Letter L02", ((TextView) page.findViewById(R.id.textViewTestTitle)).getText().toString());
		// Opening the pager at question 2 already marks it submitted.
		assertEquals(1, query(main, "select Submitted from Questions where QuestionID=2"));
		assertEquals(View.VISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());

		next.performClick();
		// One step forward reaches question 3, the last letter, so next hides.
		assertEquals(View.INVISIBLE, next.getVisibility());
		assertEquals(1, query(main, "select Submitted from Questions where QuestionID=3"));

		prev.performClick();
		prev.performClick();
		// Two steps back reach question 1, the first letter, so prev hides and next shows again.
		assertEquals(View.INVISIBLE, prev.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals(1, query(main, "select Submitted from Questions where QuestionID=1"));
	}

	@Test
	public void aRecreatedPageKeepsItsTest() {
		Intent intent = new Intent(startHome(), TestActivity.class).putExtra("id", 2).putExtra("task", 1);
		// recreate rebuilds the activity, and the page at position 1 must still show Letter L02.
		TestActivity pager = Robolectric.buildActivity(TestActivity.class, intent).setup().recreate().get();
		View page = pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerTest + ":1").getView();
		assertEquals("Letter L02", ((TextView) page.findViewById(R.id.textViewTestTitle)).getText().toString());
	}
}
