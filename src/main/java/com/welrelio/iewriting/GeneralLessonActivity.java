/*
 * Lists the lessons of one part from the local database and opens a lesson screen when one is
 * tapped. The part number comes from saved state or the intent extra, defaulting to 1, and sets
 * the title to General, Letters or Essays for parts 0, 1 and 2. When the lesson screen returns,
 * the list is reloaded from the database and handed to the adapter.
 */
package com.welrelio.iewriting;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class GeneralLessonActivity extends Activity {

	/**
	 * Request code used to recognise the lesson screen's result in onActivityResult.
	 */
	final private int DETAIL=1;
	private int PartNo;
	GeneralLessonAdapter mAdapter;
	@Override
	  protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt("PartNo", PartNo);
	 }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_lesson);
		if (savedInstanceState != null) {
			PartNo = savedInstanceState.getInt("PartNo");
		 } else {
			 // A missing PartNo extra defaults to 1, but getExtras() itself must not be null.
			 PartNo = this.getIntent().getExtras().getInt("PartNo",1);
		 }

		 // Load data from db
        DatabaseHandler  db =   new DatabaseHandler(this);
	    ArrayList<Lesson> lessons = db.getLessonList(PartNo);
	    mAdapter = new GeneralLessonAdapter(this,lessons);
	    
        ListView lv = (ListView) findViewById(R.id.listViewGeneral);
        lv.setAdapter( mAdapter);
        // Check what event is clicked
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position,
       		long id) {
        		try {
        			// Any failure in reading or opening the item is swallowed, so the tap does
        			// nothing.
        			Lesson  l= (Lesson) mAdapter.getItem(position);
        			showDetails(l);
        		} catch (Exception ex) {
        		}
        	}
       });	    
    
        // Any other part number keeps the activity's default title.
        if (PartNo==0)
        	setTitle("Lessons - General");
        if (PartNo==1)
        		setTitle("Lessons - Letters");
            if (PartNo==2)
            	setTitle("Lessons - Essays");

        
        initActionBar();
       
		
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
    		finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
     }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initActionBar()
    {
		// Action Bar applies to Honeycomb
		int apiVersion = Build.VERSION.SDK_INT;	
		try {
	

			if (apiVersion >= Build.VERSION_CODES.HONEYCOMB)
	
			{
				// Action Bar
	
				ActionBar ac = getActionBar();
	
				if (ac != null)
	
					ac.setDisplayHomeAsUpEnabled(true);	
			 }
		} catch (Exception ex) {
			}

		}
    	private void showDetails(Lesson l) {
    		Intent i = new Intent(this, LessonActivity.class);
    		i.putExtra("id", l._ID);
    		// The part number is passed to the lesson screen as its task.
    		i.putExtra("task", PartNo);
       		startActivityForResult(i, DETAIL);
    	}

    	

   	@Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
   		super.onActivityResult(requestCode, resultCode, data);
   		// Check which request we're responding to
   		if (requestCode == DETAIL) {
   		DatabaseHandler  db =   new DatabaseHandler(this);
   	    ArrayList<Lesson> lessons = db.getLessonList(PartNo);
   	    mAdapter.setData(lessons);
   		}

   	}

}
