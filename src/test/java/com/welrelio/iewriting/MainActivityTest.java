/*
 * Checks the home screen. Its first start copies the database and loads the user and terms flag
 * into GlobalVars. The background follows the orientation, and the menu opens the info screen.
 */
package com.welrelio.iewriting;

import static com.welrelio.iewriting.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startCopiesTheDatabaseAndReadsTheUserAndTermsFromIt() {
		MainActivity main = startHome();
		assertTrue(main.getDatabasePath("iewriting.sqlite").exists());
		assertEquals(12, query(main, "select Version from IEVersion"));
		assertEquals("", GlobalVars.gUserName);
		assertFalse(GlobalVars.gHasShownTOU);

		DatabaseHandler db = new DatabaseHandler(main);
		db.createUser("Ann", "7", "Ann_7");
		db.TOUAgreed();
		// A second start rereads the user and terms flag written just before it.
		startHome();
		assertEquals("Ann_7", GlobalVars.gUserName);
		assertTrue(GlobalVars.gHasShownTOU);
	}

	@Test
	public void backgroundFollowsTheOrientation() {
		MainActivity main = startHome();
		assertEquals(R.drawable.main_bg, shadowOf(main.findViewById(R.id.RelativeLayoutMain).getBackground()).getCreatedFromResId());
		// The +land qualifier applies to screens started after it, so a new home screen is built.
		RuntimeEnvironment.setQualifiers("+land");
		main = startHome();
		assertEquals(R.drawable.bg_horz, shadowOf(main.findViewById(R.id.RelativeLayoutMain).getBackground()).getCreatedFromResId());
	}

	@Test
	public void menuItemOpensTheInfoScreen() {
		MainActivity main = startHome();
		RoboMenu menu = new RoboMenu(main);
		// The menu is built by hand with RoboMenu, and its item is passed straight to
		// onOptionsItemSelected.
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.action_info));
		IEInfoActivity info = next(main, IEInfoActivity.class).get();
		assertEquals("Info", info.getTitle().toString());
		assertTrue(shadowOf((android.view.View) info.findViewById(android.R.id.content)).innerText().contains("writing part of the exam"));
	}
}
