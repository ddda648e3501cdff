package com.welrelio.iewriting;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells what the app is; opened from the home screen's menu.
 */
public class IEInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ieinfo);
		// The info test expects this string to read "Info".
		setTitle(R.string.info);
	}
}
