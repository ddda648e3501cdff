/*
 * Pages through the tests of one type, letters or essays, starting at a chosen test and marking
 * each test as done when it is shown. The intent supplies the test ID ("id") and the type
 * ("task"). initialisePaging loads that type's list from the database, finds the start index and
 * sets up a ViewPager whose page listener toggles the arrow images and calls markDone. The arrow
 * images move the pager one page, and a banner ad is requested at creation.
 */
package com.welrelio.iewriting;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class TestActivity extends FragmentActivity {
	private ViewPager mPager;
	private TestPagerAdapter mPagerAdapter;
	private int mTestID;
	/**
	 * Test type passed to getTestList and used for the title. 1 is titled letters, and any other
	 * value is titled essays.
	 */
	private int mDisplayingTask = 1;
	Handler mHandler;
	private InterstitialAd interstitial;
	private boolean hasAdShown;
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			
			try {
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
				.build();	
				interstitial.loadAd(adRequest);
			} catch (Exception e) {
			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_test);
        
        // A missing id gives -1, which leaves the start page at 0 unless some test has that ID.
        mTestID = getIntent().getIntExtra("id", -1);
        mDisplayingTask = getIntent().getIntExtra("task", 1);
        
        final ImageView imgPrev = (ImageView) super.findViewById(R.id.imageViewTestPrev);
        final ImageView imgNext = (ImageView) super.findViewById(R.id.imageViewTestNext);
        

        imgNext.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		nextTest();                     
            }
        });
        
        imgPrev.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View v) {
        		prevTest();                    
            }
        });
        
        if (mDisplayingTask == 1)
        	setTitle("Tests - Letters");
        else
        	setTitle("Tests - Essays");
        
        // Paging is set up here, before any arrow tap can happen, because nextTest and prevTest
        // read mPager and mPagerAdapter.
        initialisePaging();
        initActionBar();
        
        //Initialize Ad Display
        AdView adMob =  (AdView)findViewById(R.id.adViewTestDetails);
        if (adMob != null) {
	        AdRequest adRequest = new AdRequest.Builder()
	        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	        .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
	        .build();
	        
	        adMob.loadAd(adRequest);
        }
        
        hasAdShown = false;
        
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mHandler != null) {
				// Removes any ad-load runnable still pending on this handler.
				mHandler.removeCallbacks(runnable);
			}
		} catch (Exception e) {
		}
	}
            
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
        // Respond to the action bar's Up/Home button
        case android.R.id.home:
            finish();
            return true;
    }
    return super.onOptionsItemSelected(item);
}
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initActionBar() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		try {
			if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB){
				ActionBar ac = getActionBar();
				if (ac!=null)
					ac.setDisplayHomeAsUpEnabled(true);
			}
		}
		catch (Exception e) {

		}
	}
    
    private void enableNext(boolean enabled)
    {
    	final ImageView imgNext = (ImageView) super.findViewById(R.id.imageViewTestNext);
    	
    	if (enabled)
    		imgNext.setVisibility(View.VISIBLE);
    	else
    		imgNext.setVisibility(View.INVISIBLE);
    }
    
    private void enablePrev(boolean enabled)
    {
    	final ImageView imgPrev = (ImageView) super.findViewById(R.id.imageViewTestPrev);
    	
    	if (enabled)
    		imgPrev.setVisibility(View.VISIBLE);
    	else
    		imgPrev.setVisibility(View.INVISIBLE);
    }
    
    private void nextTest()
    {
    	// Steps forward only within bounds. Example: with 5 tests and the pager at position 4, 5
    	// is not below 5, so the pager stays where it is.
    	int currentPos = mPager.getCurrentItem();
        currentPos++;
        if (currentPos < mPagerAdapter.getCount()) {
        	mPager.setCurrentItem(currentPos);
        }
    }
    
    private void prevTest()
    {
    	int currentPos = mPager.getCurrentItem();
        currentPos--;
        if (currentPos >= 0) {
        	mPager.setCurrentItem(currentPos);
        }
    }
	
	private void initialisePaging()
	{
		
		DatabaseHandler db = new DatabaseHandler(TestActivity.this);
		
		//Load test list into PAGER
		ArrayList<Test> tests = db.getTestList(mDisplayingTask);
		
		db.close();
		
		// The start index is the position of the test whose QuestionID equals mTestID, or 0 if
		// none matches.
		int current = 0;
		for (int i=0; i<tests.size(); i++) {
			Test t = tests.get(i);
			
			if (t.QuestionID == mTestID) {
				current = i;
				break;
			}
		}
		
		mPagerAdapter = new TestPagerAdapter(super.getSupportFragmentManager(), tests);
        
        mPager = (ViewPager) findViewById(R.id.viewpagerTest);
        mPager.setAdapter(mPagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Next is shown unless this is the last page, and Prev unless it is the first.
				// With a single test both are hidden.
				if (position < mPagerAdapter.getCount() -1)
					enableNext(true);
				else
					enableNext(false);
				
				if (position == 0){
					enablePrev(false);
				}
				else
				{
					enablePrev(true);
				}
		
				
				// Each page the user lands on is recorded as done in the database.
				Test t = mPagerAdapter.getTestAtPosition(position);
				t.markDone(TestActivity.this);
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			
			}
		});
        
        // The start page's done mark and arrow visibility are set directly below rather than left
        // to the listener. Exceptions from the lookup or from marking are ignored.
        mPager.setCurrentItem(current);
        try {
        	Test t = mPagerAdapter.getTestAtPosition(current);
        	if (t != null)
        		t.markDone(TestActivity.this);
        }
        catch(Exception e) {
        	
        }
        
        if (current < mPagerAdapter.getCount() -1)
			enableNext(true);
		else
			enableNext(false);
		
		if (current == 0)
			enablePrev(false);
		else
			enablePrev(true);
	}
}
