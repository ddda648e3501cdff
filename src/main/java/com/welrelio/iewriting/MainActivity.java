/*
 * Home screen that sets up global URLs, makes sure the bundled database is present and at the
 * expected version, and loads the user's name and terms-of-use flag into GlobalVars. Five buttons
 * each call one of the show methods. Those methods start GeneralLessonActivity or
 * TestsListActivity with a PartNo extra, and two QuickAction popups map their item IDs to the same
 * methods. checkFirstRun must run before the database is read, since it is what puts the database
 * in place. The options menu adds an info screen.
 */
package com.welrelio.iewriting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.welrelio.quickaction.ActionItem;
import com.welrelio.quickaction.QuickAction;

import java.io.IOException;

public class MainActivity extends Activity {

	/**
	 * Action item IDs. Each popup listener compares actionId against these to choose the screen,
	 * so the IDs inside one popup must stay distinct.
	 */
	private static final int ID_G = 1;
	private static final int ID_L = 2;
	private static final int ID_E = 3;
	private static final int ID_TEST_L = 4;
	private static final int ID_TEST_E = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Runs first, so the URL globals are filled before any screen started from here reads
		// them.
		GlobalVars.InitURLs();
		
		ActionItem p1Item = new ActionItem(ID_G, "General", getResources().getDrawable(R.drawable.ic_general));
		ActionItem p2Item = new ActionItem(ID_L, "Letters", getResources().getDrawable(R.drawable.ic_letter));
		ActionItem p3Item = new ActionItem(ID_E, "Essays", getResources().getDrawable(R.drawable.ic_essay));
		
		final ActionItem testLetterItem = new ActionItem(ID_TEST_L, "Letters", getResources().getDrawable(R.drawable.ic_letter));
		final ActionItem testEssayItem = new ActionItem(ID_TEST_E, "Essays", getResources().getDrawable(R.drawable.ic_essay));
		
		final QuickAction quickTests = new QuickAction(this, 0);
		quickTests.addActionItem(testLetterItem);
		quickTests.addActionItem(testEssayItem);
		// Maps ID_TEST_L and ID_TEST_E to the letter and essay test lists. Any other ID does
		// nothing.
		quickTests.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener(){
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == ID_TEST_L)
					showTestLetters();
				
				if (actionId == ID_TEST_E)
					showTestEssays();
			}
		});
		
		QuickAction quickAction = new QuickAction(this, 0);
		quickAction.addActionItem(p1Item);
		quickAction.addActionItem(p2Item);
		quickAction.addActionItem(p3Item);
		
		//set listener for action item clicked
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener(){
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == ID_G)
					showG();
					
				if (actionId == ID_L)
					showL();
				
				if (actionId == ID_E)
					showE();
			}
		});
		
		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {			
			@Override
			public void onDismiss() {	
			}
		});
		
		final Button btnLessonG = (Button) findViewById(R.id.buttonMainLessonG);
		final Button btnLessonL = (Button) findViewById(R.id.buttonMainLessonL);
		final Button btnLessonE = (Button) findViewById(R.id.buttonMainLessonE);
		final Button btnPracticeL = (Button) findViewById(R.id.buttonMainPracticeL);
		final Button btnPracticeE= (Button) findViewById(R.id.buttonMainPracticeE);
			
		btnLessonG.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  showG();
			  }
		});
		
		btnLessonE.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  showE();
			  }
		});
		
		btnLessonL.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  showL();
			  }
		});
				
		btnPracticeE.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  showTestEssays();
			  }
		});
		
		btnPracticeL.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  showTestLetters();
			  }
		});
		
		// The background is chosen here from the current orientation: bg_horz for landscape, and
		// main_bg for portrait or any other value.
		RelativeLayout layoutMain = (RelativeLayout) findViewById(R.id.RelativeLayoutMain);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
			layoutMain.setBackgroundResource(R.drawable.bg_horz);
		else
			layoutMain.setBackgroundResource(R.drawable.main_bg);
		
		// Must come before the DatabaseHandler reads below, because this is where the database is
		// copied in when it is missing or when its version check fails.
		checkFirstRun();
		
		// Clears the recorded ad-click time. OnlineAnswerActivity subtracts that time from the
		// current time to decide whether to hold back ads.
		GlobalVars.gLastTimeClickOnAd = 0;
		DatabaseHandler db = new DatabaseHandler(this);
		GlobalVars.gUserName = db.getUserName();
		GlobalVars.gHasShownTOU = db.hasTOUShown();
		db.close();
	}
	
	private void checkFirstRun() {
		DatabaseHandler db = new DatabaseHandler(this);
		// An existing database is replaced only when its version check fails, while a missing one
		// is always copied. In both cases updateDBVersion runs only after copyDataBase returns
		// without throwing.
		if (db.checkDataBaseExist()) {
			boolean dbOK = db.isDatabaseVersionOK();
			if (!dbOK) {
				try {
					// On a failed copy the stack trace is printed and the version is not
					// recorded, so the next launch retries.
					db.copyDataBase();
					db.updateDBVersion();
				} catch (IOException e) {
					e.printStackTrace();
				}
						
			}
			db.close();
		}
		else {
			// Any exception here is swallowed without output, and the version is then left
			// unrecorded.
			try {
				db.copyDataBase();
				db.updateDBVersion();
			} catch (Exception e) {
			}
			db.close();
		}
	}

	//Param 
	//	- 0:  General
	//  - 1: Letters
	//  - 2: Essays
	private void showG() {
		Intent intent = new Intent(this, GeneralLessonActivity.class);
		intent.putExtra("PartNo", 0);
		startActivity(intent);
	}
	
	private void showL() {
		Intent intent = new Intent(this, GeneralLessonActivity.class);
		intent.putExtra("PartNo", 1);
		startActivity(intent);
	}
	
	private void showE() {
		Intent intent = new Intent(this, GeneralLessonActivity.class);
		intent.putExtra("PartNo", 2);
		startActivity(intent);
	}
	
	/**
	 * PartNo values 1 and 2 match Test.LETTER_TYPE and Test.ESSAY_TYPE.
	 */
	private void showTestLetters() {
		Intent intent = new Intent(this, TestsListActivity.class);
		intent.putExtra("PartNo", 1);
		startActivity(intent);
	}
	
	private void showTestEssays() {
		Intent intent = new Intent(this, TestsListActivity.class);
		intent.putExtra("PartNo", 2);
		startActivity(intent);
	}
	
	private void showInfo() {
		Intent intent = new Intent(this, IEInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only action_info is handled here; every other item gets the default handling.
		if (item.getItemId() == R.id.action_info) {
			showInfo();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
