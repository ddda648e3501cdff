/*
 * Checks the practice-test list against a local answer server, started fresh for each test. It
 * covers answer counts from the server, parsing of the count reply, and the online answers page
 * opened for a question and user. It also covers how that page handles load errors.
 */
package com.welrelio.iewriting;

import static com.welrelio.iewriting.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AnswerServer;

@RunWith(RobolectricTestRunner.class)
public class TestsListTest {

	private AnswerServer server;

	@Before
	public void startServer() throws Exception {
		server = AppDriver.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void essaysListShowsTheServersCountsAndATapOpensTheTest() throws Exception {
		// Two answers go to question 4 and one to question 6; question 5 gets none.
		server.store("4", "Ann_1", "First answer");
		server.store("4", "Bob_2", "Second answer");
		server.store("6", "Ann_1", "Third answer");
		TestsListActivity list = click(startHome(), R.id.buttonMainPracticeE, TestsListActivity.class).get();
		ListView listView = (ListView) list.findViewById(R.id.listViewTestsList);
		assertEquals("Tests - Essays", list.getTitle().toString());
		// The essays list has three rows, holding questions 4, 5 and 6 in order.
		assertEquals(3, listView.getAdapter().getCount());

		// Counts arrive after the list is shown, so the test waits on the first row before reading
		// the others.
		waitFor(() -> count(listView, 0) == 2);
		assertEquals(0, count(listView, 1));
		assertEquals(1, count(listView, 2));
		TextView shown = (TextView) listView.getAdapter().getView(0, null, listView).findViewById(R.id.textViewTestsListRowNumOnlineAnswers);
		assertEquals("2", shown.getText().toString());
		assertEquals(View.VISIBLE, shown.getVisibility());

		DoATest test = tapRow(list, R.id.listViewTestsList, 0, DoATest.class).get();
		assertEquals(4, test.getIntent().getIntExtra("id", 0));
		// The tap passes the question id and its count to the answer screen as extras.
		assertEquals(2, test.getIntent().getIntExtra("NumOnlineAnswers", 0));
		assertEquals("Write an essay", test.getTitle().toString());
	}

	@Test
	public void countStringRules() throws Exception {
		TestsListActivity list = click(startHome(), R.id.buttonMainPracticeE, TestsListActivity.class).get();
		ListView listView = (ListView) list.findViewById(R.id.listViewTestsList);
		// The parser is private, so it is reached by reflection.
		Method update = TestsListActivity.class.getDeclaredMethod("updateQuestionsInfo", String.class);
		update.setAccessible(true);

		// Entries are id,count pairs split by ';', with spaces around each part trimmed. So " 4 ,
		// 3" sets question 4 to 3.
		update.invoke(list, " 4 , 3;5,7;6,2");
		assertArrayEquals(new int[] { 3, 7, 2 }, counts(listView));
		// No entry for 4, an entry without two parts for 5, a count that is no number for 6 (first entry wins).
		update.invoke(list, "5;6,x;6,9");
		assertArrayEquals(new int[] { 3, 7, 0 }, counts(listView));
		// A failed call passes "" and leaves the counts.
		update.invoke(list, "");
		assertArrayEquals(new int[] { 3, 7, 0 }, counts(listView));
	}

	@Test
	public void answersButtonOpensTheServersPageForTheQuestionAndTheUser() {
		MainActivity main = startHome();
		new DatabaseHandler(main).createUser("Ann", "1", "Ann_1");
		TestsListActivity list = click(startHome(), R.id.buttonMainPracticeL, TestsListActivity.class).get();
		DoATest test = tapRow(list, R.id.listViewTestsList, 1, DoATest.class).get();
		OnlineAnswerActivity answers = click(test, R.id.buttonDoATestAnswers, OnlineAnswerActivity.class).get();
		WebView page = (WebView) answers.findViewById(R.id.webViewOnlineAnswer);
		// Row 1 is question 2, and the page URL carries the user name and question id as query
		// parameters.
		assertEquals(GlobalVars.gServerBaseURL + "/online_answers?username=Ann_1&qid=2", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void anErrorReplacesTheAnswersPageOnlyWhenThePageItselfFails() {
		DoATest test = tapRow(click(startHome(), R.id.buttonMainPracticeL, TestsListActivity.class).get(), R.id.listViewTestsList, 1, DoATest.class).get();
		WebView page = (WebView) click(test, R.id.buttonDoATestAnswers, OnlineAnswerActivity.class).get().findViewById(R.id.webViewOnlineAnswer);
		WebViewClient client = shadowOf(page).getWebViewClient();
		WebResourceError error = new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_FILE_NOT_FOUND; }
			public CharSequence getDescription() { return "Not found"; }
		};
		// A failed request that is not for the main frame leaves the page untouched.
		client.onReceivedError(page, request(false), error);
		assertNull(shadowOf(page).getLastLoadData());
		// A main-frame failure replaces the page with the error HTML.
		client.onReceivedError(page, request(true), error);
		assertTrue(shadowOf(page).getLastLoadData().data.contains("Error connecting to IE Home server"));
	}

	private static WebResourceRequest request(boolean mainFrame) {
		// Every method called on the proxy answers with mainFrame, which is all isForMainFrame
		// needs.
		return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
				new Class<?>[] { WebResourceRequest.class }, (proxy, method, args) -> mainFrame);
	}

	private static int count(ListView listView, int position) {
		// The row's Test carries the count the list holds for that question.
		return ((com.welrelio.iewriting.Test) listView.getAdapter().getItem(position)).NumOnlineAnswers;
	}

	private static int[] counts(ListView listView) {
		// Reads the first three rows, which is the whole essays list.
		return new int[] { count(listView, 0), count(listView, 1), count(listView, 2) };
	}
}
