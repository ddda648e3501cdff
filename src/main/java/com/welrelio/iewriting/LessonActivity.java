/*
 * Opens the lesson chosen by the id and task extras and marks it done in the database. It then
 * decrypts the lesson's HTML into a WebView, and the up arrow closes the screen.
 */
package com.welrelio.iewriting;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Shows one lesson of a part in a WebView and marks it done.
 */
public class LessonActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson);

		int id = getIntent().getExtras().getInt("id");
		int task = getIntent().getExtras().getInt("task");

		DatabaseHandler db = new DatabaseHandler(this);
		Lesson lesson = db.getALesson(id, task);
		// The lesson is marked done as soon as the screen opens, whether or not its content
		// decrypts.
		db.markDone(id, task);
		db.close();

		setTitle(lesson.Title);
		String content = "";
		// If decrypt throws, content stays empty and an empty page is loaded.
		try {
			content = new MyEncryptor().decrypt(lesson.EncHTMLContent, "CONTENT_KEY_PLACEHOLDER");
		} catch (Exception e) {
		}
		WebView webView = (WebView) findViewById(R.id.webViewLesson);
		webView.loadData(content, "text/html", null);

		ActionBar ac = getActionBar();
		if (ac != null)
			ac.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
