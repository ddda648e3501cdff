/*
 * Drives the answer screen for the first letter question against a local answer server. It covers
 * drafting and saving across a rotation and the submit path through the word limit, terms dialog
 * and name registration. It also covers the message when the server is down, the ad on leaving,
 * and Test's word-count and page-building rules.
 */
package com.welrelio.iewriting;

import static com.welrelio.iewriting.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.AnswerServer;

@RunWith(RobolectricTestRunner.class)
public class DoATestTest {

	private AnswerServer server;
	private TestsListActivity letters;

	@Before
	public void openTheLetters() throws Exception {
		// The server starts before the home screen, so the base URL is already set when the
		// screens start.
		server = AppDriver.startServer();
		letters = click(startHome(), R.id.buttonMainPracticeL, TestsListActivity.class).get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ActivityController<DoATest> openFirstLetter() {
		// Row 0 of the letters list is question 1, which the queries on QuestionID=1 below assume.
		return tapRow(letters, R.id.listViewTestsList, 0, DoATest.class);
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String words(int count) {
		return "word ".repeat(count);
	}

	@Test
	public void aDraftSurvivesRotationAndASavedAnswerIsThereOnReopening() {
		ActivityController<DoATest> screen = openFirstLetter();
		// A fresh screen shows group 3; Write Answer swaps it for the editing group 1.
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layoutDoATestGroup3).getVisibility());
		screen.get().findViewById(R.id.buttonDoATestWriteAnswer).performClick();
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.layoutDoATestGroup1).getVisibility());
		assertEquals(View.GONE, screen.get().findViewById(R.id.layoutDoATestGroup3).getVisibility());
		((EditText) screen.get().findViewById(R.id.editTextDoATest)).setText("Dear Sir, my draft");

		// recreate acts as a rotation, and the unsaved text must survive it.
		screen.recreate();
		assertEquals("Dear Sir, my draft", text(screen.get().getWindow().getDecorView(), R.id.editTextDoATest));
		// Save writes the text to the database, and the reopened screen below reads it back.
		screen.get().findViewById(R.id.buttonDoATestSave).performClick();
		screen.get().findViewById(R.id.buttonDoATestCancel).performClick();
		assertEquals(View.GONE, screen.get().findViewById(R.id.layoutDoATestGroup1).getVisibility());
		screen.pause().stop().destroy();

		DoATest reopened = openFirstLetter().get();
		assertEquals("Dear Sir, my draft", text(reopened.getWindow().getDecorView(), R.id.editTextDoATest));
	}

	@Test
	public void submitGoesThroughTermsAndRegistrationToTheServer() throws Exception {
		DoATest screen = openFirstLetter().get();
		View view = screen.getWindow().getDecorView();
		EditText answer = (EditText) screen.findViewById(R.id.editTextDoATest);
		screen.findViewById(R.id.buttonDoATestWriteAnswer).performClick();
		answer.setText(words(129));
		// 129 words is one short of the letters minimum of 130.
		screen.findViewById(R.id.buttonDoATestSubmit).performClick();
		assertEquals("Aw, SNAP! Your answer is too short.", text(view, R.id.textViewDoATestStatus));

		answer.setText(words(130));
		screen.findViewById(R.id.buttonDoATestSubmit).performClick();
		// With no terms accepted yet, submit opens the terms dialog first. OK stores the
		// acceptance and opens registration.
		Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.buttonTermsOfUseOK).performClick();
		assertTrue(new DatabaseHandler(screen).hasTOUShown());

		Dialog registration = ShadowDialog.getLatestDialog();
		assertNotSame(terms, registration);
		EditText name = (EditText) registration.findViewById(R.id.editTextUserRegistrationName);
		// Each of these names is rejected and the dialog stays open; the last is MAX_NAME_LENGTH
		// characters long.
		for (String bad : new String[] { "", "Ann!", "Al", "A".repeat(GlobalVars.MAX_NAME_LENGTH) }) {
			name.setText(bad);
			registration.findViewById(R.id.buttonUserRegistrationOK).performClick();
			assertEquals("Please enter a valid name", text(registration.getWindow().getDecorView(), R.id.textViewUserRegistrationStatus));
			assertTrue(registration.isShowing());
		}
		name.setText("Ann Lee");
		registration.findViewById(R.id.buttonUserRegistrationOK).performClick();
		// The stored user name is the typed name followed by an underscore and more text.
		assertTrue(new DatabaseHandler(screen).getUserName().startsWith("Ann Lee_"));

		// The submit finishes asynchronously, so waitFor runs the looper until the button reads
		// Submitted.
		waitFor(() -> text(view, R.id.buttonDoATestSubmit).equals("Submitted"));
		assertEquals(1, query(screen, "select Submitted from Questions where QuestionID=1"));
		DoATest reopened = openFirstLetter().get();
		waitFor(() -> text(reopened.getWindow().getDecorView(), R.id.textViewDoATestNumOnlineAnswers).equals("1"));
	}

	@Test
	public void aServerThatIsDownGivesAMessage() throws Exception {
		// The terms and user are stored beforehand so submit goes straight to the server. The
		// letters list is reopened from a new home screen because starting home reads the user
		// into GlobalVars.
		DatabaseHandler db = new DatabaseHandler(letters);
		db.TOUAgreed();
		db.createUser("Ann", "1", "Ann_1");
		letters = click(startHome(), R.id.buttonMainPracticeL, TestsListActivity.class).get();
		server.stop();
		DoATest screen = openFirstLetter().get();
		View view = screen.getWindow().getDecorView();
		screen.findViewById(R.id.buttonDoATestWriteAnswer).performClick();
		((EditText) screen.findViewById(R.id.editTextDoATest)).setText(words(130));
		screen.findViewById(R.id.buttonDoATestSubmit).performClick();
		assertEquals("Submitting Answer...", text(view, R.id.buttonDoATestSubmit));

		waitFor(() -> text(view, R.id.textViewDoATestStatus).equals("Aw, SNAP! Something went wrong"));
		// After the failure the button is restored and enabled, and the question stays
		// unsubmitted.
		assertEquals("Submit", text(view, R.id.buttonDoATestSubmit));
		assertTrue(screen.findViewById(R.id.buttonDoATestSubmit).isEnabled());
		assertEquals(0, query(screen, "select Submitted from Questions where QuestionID=1"));
	}

	@Test
	public void upShowsALoadedAd() {
		DoATest screen = openFirstLetter().get();
		long delay = GlobalVars.MilliSecsBetweenAds;
		// The main looper runs for the gap between ads before up is pressed. Up must raise the gap
		// by 120000 ms, for example from 60000 to 180000, and finish the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
		screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(delay + 120000, GlobalVars.MilliSecsBetweenAds);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void answerLengthAndTaskPageRules() {
		com.welrelio.iewriting.Test test = new com.welrelio.iewriting.Test();
		// Type 1 needs at least 130 words and type 2 at least 220; one word fewer fails.
		int[][] limits = { { 1, 130 }, { 2, 220 } };
		for (int[] limit : limits) {
			test.QuestionType = limit[0];
			test.Answer = words(limit[1] - 1);
			assertFalse(test.NumWordsOK());
			// Words separated by a space, a newline and a tab still count the same.
			test.Answer = words(limit[1]).replace(" ", " \n\t");
			assertTrue(test.NumWordsOK());
		}
		test.QuestionType = 3;
		// Type 3 fails even with the 220 words left over from the loop.
		assertFalse(test.NumWordsOK());

		test.QuestionType = 1;
		test.QuestionPrompt1 = "Spend 20 minutes.";
		test.QuestionPrompt2 = "Write 150 words.";
		test.QuestionContentDecrypted = "Write to your landlord.\n- say what is broken\n  -ask for a repair";
		String page = test.getHTMLContent();
		// Lines starting with a dash, after any spaces, become list items with the dash dropped
		// and the rest kept. So "  -ask for a repair" gives "<li>ask for a repair</li>", and the
		// first line ends in <br>.
		assertTrue(page.contains("<p>Write to your landlord.<br><ul><li> say what is broken</li><li>ask for a repair</li></ul></p>"));
		assertTrue(page.contains("<p class=\"text-muted\">Spend 20 minutes.</p>"));
		test.QuestionType = 2;
		assertFalse(test.getHTMLContent().contains("<li>"));
	}
}
