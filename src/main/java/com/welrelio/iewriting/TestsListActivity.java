/*
 * Shows the tests of one part, loaded from the local database, and opens a test's detail screen on
 * tap. The part number comes from the intent extra "PartNo" (default 1) on first creation and from
 * saved state afterwards; part 1 titles the screen as letters, any other part as essays. On each
 * resume it posts the user name to a server and merges the returned answer counts into mTests, the
 * same list the adapter holds, then redraws. Returning from the detail screen reloads the list
 * from the database before onResume runs, so the fresh list then gets the online counts.
 */
package com.welrelio.iewriting;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// list all the tests with the certain part (1,2)
public class TestsListActivity extends Activity {

	private int PartNo;
	/**
	 * Request code that lets onActivityResult recognise a return from the detail screen.
	 */
	private static int TEST_DETAIL = 1;
	TestsListAdapter mAdapter;
	private ArrayList<Test> mTests;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("PartNo", PartNo);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tests_list);

		// Saved state wins over the intent, so the part survives recreation.
		if (savedInstanceState != null) {
			// retrieve from instance state
			PartNo = savedInstanceState.getInt("PartNo");
		} else {
			// get passed data from calling activity
			PartNo = this.getIntent().getExtras().getInt("PartNo", 1);
		}

		DatabaseHandler db = new DatabaseHandler(this);
		// This list object is shared with the adapter; later answer-count merges change its Test
		// objects in place.
		mTests = db.getTestList(PartNo);

		// call adapter with the data list
		mAdapter = new TestsListAdapter(this, mTests);

		ListView lv = (ListView) this.findViewById(R.id.listViewTestsList);
		lv.setAdapter(mAdapter);

		// listen to item click
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// Any exception from the item lookup or from starting the detail screen is caught
				// and dropped.
				try {
					Test test = (Test) mAdapter.getItem(position);
					showDetails(test);
				} catch (Exception e) {

				}
			}
		});

		if (PartNo == 1) {
			this.setTitle("Tests - Letters");
		} else {
			this.setTitle("Tests - Essays");
		}

		initActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = false;
		switch (item.getItemId()) {
		// The Up/home button just closes this screen.
		case android.R.id.home:
			finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}

		return returnValue;
	}

	private void initActionBar() {
		int sdkVersion = Build.VERSION.SDK_INT;
		try {
			// getActionBar is only called from Honeycomb on; older versions skip the Up button.
			if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				ActionBar ac = getActionBar();
				if (ac != null) {
					ac.setDisplayHomeAsUpEnabled(true);
				}
			}
		} catch (Exception e) {

		}
	}

	// open the detail activity to view/edit test
	private void showDetails(Test test) {
		Intent intent = new Intent();
		intent.setClass(this, DoATest.class);
		// The part number goes out under the key "task", not the "PartNo" key this screen
		// receives.
		intent.putExtra("task", PartNo);
		intent.putExtra("id", test.QuestionID);
		intent.putExtra("NumOnlineAnswers", test.NumOnlineAnswers);

		// for case when back from the detail activity to refresh the list
		startActivityForResult(intent, TEST_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so a cancelled return also reloads the list.
		if (requestCode == TEST_DETAIL) {
			DatabaseHandler db = new DatabaseHandler(this);
			mTests = db.getTestList(PartNo);
			// setData points the adapter at the new list, so later count merges into mTests reach
			// the rows.
			mAdapter.setData(mTests);
		}

	}

	// update the data list with the returned number of online answers
	private void updateQuestionsInfo(String testnumanswers) {
		// Input is semicolon-separated "id,count" entries: "12,3;15,0" sets the test with
		// QuestionID 12 to 3 and test 15 to 0. Ids are trimmed and compared ignoring case; entries
		// without exactly two comma parts are skipped, and tests with no entry keep their count.
		String testinfos[] = testnumanswers.split(";");
		for (Test test : mTests) {
			String qid = String.valueOf(test.QuestionID);
			for (String str : testinfos) {
				String testAnswers[] = str.split(",");
				if (testAnswers.length == 2) {
					String testcode = testAnswers[0].trim();
					// An unparsable count stays 0 and still overwrites a matching test's count.
					int numanswers = 0;
					try {
						numanswers = Integer.parseInt(testAnswers[1].trim());
					} catch (NumberFormatException ex) {

					}
					if (testcode.trim().equalsIgnoreCase(qid)) {
						test.NumOnlineAnswers = numanswers;
						// Only the first matching entry is used; later duplicates for the same id
						// are ignored.
						break;
					}
				}
			}
		}
		// Every failure path passes an empty string, which matches no entry, so the list is not
		// redrawn.
		if (!testnumanswers.isEmpty()) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// call API to get number of essays for each test
	private void updateQuestionsInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Only the user name is sent; the counts come back in the response's "NumAnswersString"
		// field.
		params.put("username", GlobalVars.gUserName);
		client.post(GlobalVars.gGetAllNumAnswersURL, params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						// A response without that field throws JSONException and is handled like a
						// failed request.
						try {
							String testnumanswers = response
									.getString("NumAnswersString");
							updateQuestionsInfo(testnumanswers);
						} catch (JSONException e) {
							updateQuestionsInfo("");

						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						updateQuestionsInfo("");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						updateQuestionsInfo("");
					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including after returning from the detail screen, so counts are
		// fetched again each time.
		updateQuestionsInfo();
	}

}
