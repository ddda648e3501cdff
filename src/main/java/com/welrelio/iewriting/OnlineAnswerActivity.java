/*
 * Shows the online answers for one question in a WebView and may show an interstitial ad when the
 * user leaves through Up. The question ID comes from the intent, or from saved state after
 * recreation. It goes with the URL-encoded user name into the query of
 * GlobalVars.gOnlineAnswerURL. The screen is locked to its current orientation, and the two nested
 * clients drive a progress bar and swap in an inline error page when a load fails. Ad loading is
 * deferred: requestNewAd posts a runnable after GlobalVars.MilliSecsBetweenAds, and mNoAds stays
 * true until that runnable has issued the load, so showAds cannot show anything earlier.
 */
package com.welrelio.iewriting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class OnlineAnswerActivity extends Activity {

	 InterstitialAd mInterstitialAd;
	 
	 int QuestionID = 0;
	 WebView myWebView = null;
	 ProgressBar   loadingBar = null;
	 
	 private Handler adHandler;
	 /**
	  * True while no ad may be shown. It is set during the wait before a load and when the last ad
	  * click was too recent, and cleared by the runnable once loadAd has been called.
	  */
	 private boolean mNoAds = false;
	 
	 /**
	  * Builds and starts an interstitial load and is posted by requestNewAd. If it throws, the
	  * exception is dropped and mNoAds stays true, so this screen shows no ad.
	  */
	 private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			
			try {
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
				.build();
	
				mInterstitialAd.loadAd(adRequest);
				mNoAds = false;
			} catch (Exception e) {
			}
		}
	};
		 
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_answer);
		
		lockOrientation();
	      
		// Saved state comes first, so a recreated activity reloads the same question. On a fresh
		// start the intent must carry a QuestionID extra.
		if (savedInstanceState != null) {
			QuestionID = savedInstanceState.getInt("QuestionID");
		} else {
			QuestionID  = getIntent().getExtras().getInt("QuestionID");
		}
		
		loadingBar = (ProgressBar) findViewById(R.id.progressBarOnlineAnswer);
		loadingBar.setMax(100);
		
		myWebView = (WebView) findViewById(R.id.webViewOnlineAnswer);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new MyWebViewClient());
		myWebView.setWebChromeClient(new MyWebChromeViewClient());
		
		// The username is URL-encoded, so characters like '&' or spaces in the name keep the query.
		String url = GlobalVars.gOnlineAnswerURL + "?username=" + Uri.encode(GlobalVars.gUserName) + "&qid=" + String.valueOf(QuestionID);
		myWebView.loadUrl(url);
		
		initActionBar();	
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(GlobalVars.gAdInterstitialID);
		// Clicking through an ad records the time, which screens compare with gBetweenClicks.
		// Closing an ad schedules the next load.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
		    public void onAdLeftApplication() {
		        GlobalVars.gLastTimeClickOnAd = System.currentTimeMillis();
		    }
			@Override 
			public void onAdClosed() {
			  requestNewAd();
			  super.onAdClosed();
			}
		});
		
		mNoAds = false;
		// Example: with gBetweenClicks at 60000 and the last ad click 30000 ms ago, ads are
		// suppressed, and neither the handler nor a load is created for this screen.
		long elapsed = System.currentTimeMillis() - GlobalVars.gLastTimeClickOnAd;
		if (elapsed < GlobalVars.gBetweenClicks)
			mNoAds = true;
		
		if (!mNoAds) {
			adHandler = new Handler(); 
			requestNewAd();
		}
		
	 }
	 
	 /**
	  * mNoAds is set first so showAds stays off during the delay. adHandler must already exist,
	  * and onCreate creates it only when ads are allowed.
	  */
	 private void requestNewAd() {
		  mNoAds = true;
		  adHandler.postDelayed(runnable, GlobalVars.MilliSecsBetweenAds); 
	 }
	 
	 private void showAds()
	 {
		if (!mNoAds) {
			if (mInterstitialAd != null) {
			    if (mInterstitialAd.isLoaded()) {
			    	
			    		// Each shown ad raises the shared static delay by 120000 ms. Starting from
			    		// a delay d, later loads wait d + 120000, then d + 240000, for as long as
			    		// the process lives.
			    		GlobalVars.MilliSecsBetweenAds += 120000; //Will increase the time between ads by 2 mins
			    		mInterstitialAd.show();
			    }		  
			}	
		}
	 }
	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	     switch (item.getItemId())
	     {
		     // Respond to the action bar's Up/Home button
		     case android.R.id.home:
		    	 // showAds is tried before finish, and the activity closes whether or not an ad
		    	 // was shown.
		    	 showAds();
		         finish();
		         return true;
	     }
	     return super.onOptionsItemSelected(item);
	 }
	 
	 @Override
	protected void onDestroy() {
		try {
			// Removes a still-pending ad load, so the runnable does not run after the activity is
			// destroyed.
			if (adHandler != null) {
				adHandler.removeCallbacks(runnable);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	 }
	 
	 @SuppressLint("NewApi")
	 private void initActionBar() {
		// Up navigation is turned on only from API 11, where getActionBar exists. Any failure is
		// ignored and leaves the action bar as it was.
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
	 
	 @Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("QuestionID", QuestionID);
		super.onSaveInstanceState(outState);
	}
	
	public void setValue(int newProgress) {
		loadingBar.setProgress(newProgress);
	}
	
	@SuppressLint("InlinedApi")
	private void lockOrientation()
	{
	    // Locks the screen to the orientation it already has and uses the display rotation to
	    // choose the normal or reverse variant. Example: landscape at rotation 270 gives reverse
	    // landscape, and portrait at rotation 180 gives reverse portrait. Below API 9 only the
	    // normal variants are requested.
	    int currentOrientation = getResources().getConfiguration().orientation;
	    
	    switch (currentOrientation)
	    {
	        case Configuration.ORIENTATION_LANDSCAPE: 
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            } else {
	            	
	            	int rotation = getWindowManager().getDefaultDisplay().getRotation();
	            	if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90 )
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            	else
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
	           	}	            	
	            
	        	break;
	        case Configuration.ORIENTATION_PORTRAIT: 
	            
	        	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
	            	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            } else {
	            	
	            	int rotation = getWindowManager().getDefaultDisplay().getRotation();
	            	if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180 )
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	            	else
	            		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            }
	        break;
	    }
	}
	 
	 private class MyWebViewClient extends WebViewClient {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		    
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	loadingBar.setVisibility(View.GONE);
		    	setValue(100);
		    	super.onPageFinished(view, url);
		    }
		    
		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    	loadingBar.setVisibility(View.VISIBLE);
		    	setValue(0);
		    	super.onPageStarted(view, url, favicon);
		    }
		    
		    @TargetApi(Build.VERSION_CODES.M)
		    @Override
		    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
		    {
		      // Only a failed page, not one of its resources, gets the error page, and never for ERROR_CONNECT.
		    	if (request.isForMainFrame() && error.getErrorCode() != ERROR_CONNECT)
		    	{
		    		String errorMsg = "<html><body><b>Aw, Snap. Error connecting to IE Home server</b><br>";
		    		errorMsg += "It wasn't me. It would be because: <br>";
		    		errorMsg += "<ul><li>You were not connected to the internet</>";
		    		errorMsg += "<li>Our server was offline (to be updated - be sure that we are working hard to get it back online soon)</li>";
		    		errorMsg += "<li>Of something else!!!</li>";
		    		errorMsg += "</body></html>";
		    		view.loadData(errorMsg, "text/html", null);
		    	}
		    }
		    
		    /**
		     * This older form has no request or main-frame check, so every error it receives
		     * replaces the page with the fixed message.
		     */
		    @Override
			public void onReceivedError(final WebView view, int errorCode,
					String description, String failingUrl) {
		    	
		    	String errorMsg = "<html><body><b>Aw, Snap. Error connecting to IE Home server</b><br>";
	    		errorMsg += "It wasn't me. It would be because: <br>";
	    		errorMsg += "<ul><li>You were not connected to the internet</>";
	    		errorMsg += "<li>Our server was offline (to be updated - be sure that we are working hard to get it back online soon)</li>";
	    		errorMsg += "<li>Of something else!!!</li>";
	    		errorMsg += "</body></html>";
	    		view.loadData(errorMsg, "text/html", null);
			}
		    
	 }
	 
	 private class MyWebChromeViewClient extends WebChromeClient {
		    @Override
		    public void onProgressChanged(WebView view, int newProgress) {
		    	// Passes the load percentage, 0 to 100, to the bar, whose maximum onCreate set to
		    	// 100.
		    	setValue(newProgress);
		    	super.onProgressChanged(view, newProgress);
		    }
	 }
}
