package com.welrelio.iewriting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartCopiesTheDatabaseAndReadsTheUser() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("iewriting.sqlite").getPath(), null, 0);
		android.database.Cursor c = db.rawQuery("select Version from IEVersion", null);
		c.moveToFirst();
		assertEquals(12, c.getInt(0));
		c.close();
		db.close();
		assertEquals("", GlobalVars.gUserName);
		assertFalse(GlobalVars.gHasShownTOU);
	}

	@Test
	public void menuOpensInfo() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_info));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IEInfoActivity.class.getName(), next.getComponent().getClassName());
	}
}
