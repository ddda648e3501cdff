/*
 * Shows one writing test from the local database as HTML in a web view and lets the user draft,
 * save and submit an answer. onCreate takes the test id, task kind, draft text and online-answer
 * count from saved state or from the launching intent, loads the test and wires the buttons.
 * Submitting runs as a chain: word-count check, local save, a one-time terms-of-use dialog, a name
 * registration dialog, then a POST whose JSON Status leads to DoneSubmitting or Error. Each
 * dialog's OK button re-enters onSubmitButtonClicked. A Handler-driven runnable loads interstitial
 * ads, and mNoAds decides whether one may be shown when the user leaves via the home button.
 */
package com.welrelio.iewriting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DoATest extends Activity {
	
	public DoATest() {

	}

	private int mTestID;
	private Test mTest ;
	EditText answerEditText;
	Button submitButton, cancelButton, saveButton, answersButton,writeAnswerButton;
	LinearLayout layout1,layout2,layout3;
	TextView statusTextView,numOnlineAnswersTextView;
	private int mDisplayingTask = 1; // 1 is letter, 2 is essay
	private String mAnswer;
		private boolean isWritingTest;//used to show/hide edit control
	 
	/**
	 * Count of answers posted online for this question; it comes from saved state or the intent
	 * and is copied into mTest, which is what later code reads and updates.
	 */
	private int mNumOnlineAnswers=0;
	//ads
	private Handler adHandler;
	/**
	 * True while an ad load is pending or when an ad was clicked within GlobalVars.gBetweenClicks
	 * ms; showAds does nothing while it is true.
	 */
	private boolean mNoAds=false;
	InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_do_atest);
		// A non-null bundle means the activity is being recreated, so the draft answer comes from
		// there rather than from the database.
		if(savedInstanceState != null)
		{
			mTestID = savedInstanceState.getInt("id");
			mDisplayingTask = savedInstanceState.getInt("task");
			mAnswer = savedInstanceState.getString("answer");
			mNumOnlineAnswers = savedInstanceState.getInt("NumOnlineAnswers");
		}
		else
		{
			// getExtras() must be non-null on a fresh launch; without extras this line throws.
			mTestID = this.getIntent().getExtras().getInt("id");
			mDisplayingTask =this.getIntent().getExtras().getInt("task");
			// An empty draft makes the edit box below fall back to the answer stored in the
			// database.
			mAnswer= "";
			mNumOnlineAnswers =this.getIntent().getExtras().getInt("NumOnlineAnswers");
		}
		if (mDisplayingTask ==1)
			setTitle("Write a letter");
		else
			setTitle("Write an essay");
		
		// Load data from db
        DatabaseHandler  db =   new DatabaseHandler(this);

		mTest = db.getATest(mTestID);
	    db.close();
	    
    	// Must run before showNumOnlineAnswers, which reads mTest.NumOnlineAnswers.
    	mTest.NumOnlineAnswers =mNumOnlineAnswers;
	    numOnlineAnswersTextView = (TextView) findViewById(R.id.textViewDoATestNumOnlineAnswers);
	    // showTest uses myWebView, so this assignment has to come first.
	    myWebView = (WebView) findViewById(R.id.webViewDoATest);
	        showTest();
	    
	        submitButton = (Button) findViewById(R.id.buttonDoATestSubmit);
	        cancelButton= (Button) findViewById(R.id.buttonDoATestCancel);
	        saveButton = (Button) findViewById(R.id.buttonDoATestSave);
	        answersButton= (Button) findViewById(R.id.buttonDoATestAnswers);
	        writeAnswerButton = (Button) findViewById(R.id.buttonDoATestWriteAnswer);
	        layout1 = (LinearLayout) findViewById(R.id.layoutDoATestGroup1);
	        layout2 = (LinearLayout) findViewById(R.id.layoutDoATestGroup2);
	        layout3 = (LinearLayout) findViewById(R.id.layoutDoATestGroup3);
	        statusTextView = (TextView) findViewById(R.id.textViewDoATestStatus);
	        statusTextView.setText("");
	        statusTextView.setVisibility(View.GONE);
	        //clicks
	        submitButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	onSubmitButtonClicked();
		        }
		    });	
	        cancelButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		          	onCancelButtonClicked();
		        }
		    });	
	        saveButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	onSaveButtonClicked();
		        }
		    });	
	        answersButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	onAnswersButtonClicked();
		        }
		    });	
	        writeAnswerButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	onWriteAnswerButtonClicked();
		        }
		    });	
	    
		    // load Answer 
	        answerEditText = (EditText) findViewById(R.id.editTextDoATest);
	        // A non-empty restored draft wins over the stored answer; an empty one falls back to
	        // mTest.Answer.
	        if (mAnswer.length()==0)
	        	answerEditText.setText(mTest.Answer);
	        else
	        	answerEditText.setText(mAnswer);
	        
	        // Starts in reading mode: layout1 and layout2 are hidden and only layout3 is shown.
	        isWritingTest = false;
	        updateButtonsState();
	        initActionBar();      
        
        showNumOnlineAnswers();
        // The count is fetched from the server only when none was passed in; a real count of zero
        // also triggers the fetch.
        if (mTest.NumOnlineAnswers==0)
        	getNumOnlineAnswers();
        
        //handle ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(GlobalVars.gAdInterstitialID);
        mInterstitialAd.setAdListener(new AdListener()
        {
        	@Override
            public void onAdLeftApplication()
            {
                // Record the time we clicked so we know not to show an ad
                GlobalVars.gLastTimeClickOnAd = System.currentTimeMillis();
            }
        	@Override
        	public void onAdClosed()
        	{
        		//reload ad
        		DoATest.this.requestNewAd();
        		super.onAdClosed();
        	}
        });
        // If the last ad click was, say, 30000 ms ago and gBetweenClicks is larger, no ad is
        // loaded for this screen and adHandler stays null.
        mNoAds=false;
        //check if ad has alrady been clikced
        long elapsed = System.currentTimeMillis() - GlobalVars.gLastTimeClickOnAd;
        if (elapsed<GlobalVars.gBetweenClicks)
        {
        	mNoAds=true;
        }
        if (!mNoAds)
        {
                // adHandler is created only in this branch, and requestNewAd, also reached from
                // onAdClosed, posts to it; onDestroy checks it for null.
                adHandler = new Handler();
                requestNewAd();
        }
        
	}

	/**
	 * Blocks showing until the delayed load runs, then schedules the load after
	 * MilliSecsBetweenAds ms.
	 */
	private void requestNewAd()
	{
		mNoAds=true;
		adHandler.postDelayed(runnable, GlobalVars.MilliSecsBetweenAds);
	}

	private void showAds()
	{
		if (!mNoAds)
		{
			if (mInterstitialAd!=null)
				if (mInterstitialAd.isLoaded())
				{
					
					// Each shown ad lengthens the delay before the next load by 120000 ms, so a
					// delay of 60000 becomes 180000; the value is global and carries over to later
					// screens.
					GlobalVars.MilliSecsBetweenAds += 120000;
					mInterstitialAd.show();
				}
		}
	}
	/**
	 * Builds and loads an interstitial request, then clears mNoAds so showAds may show it once
	 * loaded; an exception is swallowed and leaves mNoAds true.
	 */
	private Runnable runnable = new Runnable() {
        public void run() {
        	try
            {
	                AdRequest adRequest = new AdRequest.Builder()
	                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	                        .addTestDevice("YOUR_TEST_DEVICE_ID")
	                        .build();
	
	                mInterstitialAd.loadAd(adRequest);
	                mNoAds=false;
            } catch (Exception ex)
            {};
        }
	};	
	
	/**
	 * Switches between reading mode (layout3) and writing mode (layout1 and layout2), and labels
	 * the submit button from the stored Submitted flag.
	 */
	private void updateButtonsState() {
		
		if(isWritingTest == true) {
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			layout3.setVisibility(View.GONE);
		} else {
			
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.VISIBLE);
		}

		if (mTest.Submitted==1)
			submitButton.setText("Submitted");
		else
		        submitButton.setText("Submit");
	}
	/**
	 * Hides the soft keyboard for the focused view, if any, and returns to reading mode without
	 * saving.
	 */
	private void onCancelButtonClicked() {
		View view = this.getCurrentFocus();
		if(view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		
		isWritingTest = false;
		updateButtonsState();
	}
	private void onSaveButtonClicked() {
		saveAnswer();
	}
	private void onSubmitButtonClicked() {
		View view = this.getCurrentFocus();
		if(view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	    // The untrimmed text is used for the word-count check; saveAnswer then stores a trimmed
	    // copy.
	    mTest.Answer =answerEditText.getText().toString();
	    if (mTest.NumWordsOK())
	    {
		
			// Only a return of 1 from the database save goes on; any other value ends the method
			// with no message. Because the dialogs call back into this method, the save repeats on
			// each pass.
			if (saveAnswer() == 1)
			{
				//check that we have TOU
				if (!GlobalVars.gHasShownTOU) 
					showTOU();
				else
					//check that we have a username
					if (GlobalVars.gUserName.trim().length()==0)
					{
						// After a name is created the dialog calls this method again, which then
						// reaches submitAnswer.
						showUserRegDialog();
					}else
						submitAnswer();
			}
	    } else
	    	ErrorTooShort();
	}
	private void onWriteAnswerButtonClicked() {
		isWritingTest = true;
		updateButtonsState();
	}
	/**
	 * Opens the list of answers posted online for this question, keyed by its QuestionID.
	 */
	private void onAnswersButtonClicked() {
		Intent intent = new Intent(this, OnlineAnswerActivity.class);
		intent.putExtra("QuestionID",mTest.QuestionID);
		startActivity(intent);

	}
	


	/**
	 * On API level 11 and above, shows the up arrow in the action bar, which onOptionsItemSelected
	 * handles as android.R.id.home; exceptions are ignored.
	 */
	@SuppressLint("NewApi")
	private void initActionBar()
    {
		// Action Bar applies to Honeycomb
		int apiVersion = Build.VERSION.SDK_INT;	
		try {
				if (apiVersion >= Build.VERSION_CODES.HONEYCOMB)
				{ 
						ActionBar ac = getActionBar();
						if (ac != null)
							ac.setDisplayHomeAsUpEnabled(true);
			    }
		} catch (Exception ex) {
			}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("id",mTestID);
		outState.putInt("task", mDisplayingTask);
		outState.putString("answer",this.answerEditText.getText().toString());
		super.onSaveInstanceState(outState);
	}

	
	    @Override
	    protected void onDestroy() {
	        try {
		            if(adHandler != null) {
		                // Removes a pending ad load so the runnable does not run after the
		                // activity is destroyed.
		                adHandler.removeCallbacks(runnable);
		            }
	        	} catch (Exception ex)
	        		{};    
	        	
	            super.onDestroy();
	        }
	    
	    

		WebView myWebView = null;


		private void showTest() {
			// Renders the HTML built by the Test model straight into the web view.
			String testContent =  mTest.getHTMLContent();
			myWebView.loadData(testContent, "text/html", null);
	        
		}
		
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
	        	// Tries to show a loaded interstitial before finishing; nothing is shown while
	        	// mNoAds is true.
	        	showAds();
	    		finish();
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	     }
	    
	    /**
	     * Reads the edit box, trims it into mTest.Answer and stores it; returns the database
	     * handler's result, which onSubmitButtonClicked treats as success only when it equals 1.
	     */
	    private int saveAnswer()
	    {
	    	mTest.Answer = answerEditText.getText().toString().trim();
					
	    	DatabaseHandler  db =   new DatabaseHandler(this);
			int ret =db.saveTestAnswer(mTest);
			db.close();
			return ret;

	    }
	    
	    private void submitAnswer()
	    {
	    	
	    	// Hides cancel and save and disables submit while the POST is in flight;
	    	// DoneSubmitting or Error restores them.
	    	cancelButton.setVisibility(View.INVISIBLE);
	    	saveButton.setVisibility(View.INVISIBLE);
    		submitButton.setEnabled(false);
    		submitButton.setText("Submitting Answer...");
    		statusTextView.setVisibility(View.GONE);
    		//send the answer to the server
    		  	AsyncHttpClient client = new AsyncHttpClient();
    		  	RequestParams params = new RequestParams();
    		  	
    		  	//build the request string
    		  	params.put("qid",mTest.QuestionID);   
    		  	// Sends the question id, answer and user name as form parameters to
    		  	// gSubmitAnswerURL.
    		  	params.put("answer",mTest.Answer); 
    		  	params.put("username",GlobalVars.gUserName); 
    		  	
    		  	//post our request
    		  	client.post(GlobalVars.gSubmitAnswerURL, params,  new JsonHttpResponseHandler() {
    		  	
    		  	// When the response returned by REST has Http response code '200'
    		  	@Override
	    		  	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    		  		// Stays -1 when Status is missing or not an int, so such replies go to Error.
    		  		int status = -1;
    		  		// Read the status field of the response; stays -1 if missing
					try {
							status = response.getInt("Status");
					} catch (JSONException e) {
					}
					if (status==1)
						DoneSubmitting();
					else
						Error();
	    		  	}
					// Both failure overloads do the same thing, covering JSON and plain-text error
					// bodies.
					@Override
	    		  	public void onFailure(int statusCode, Header[] headers,
	                    Throwable throwable, JSONObject errorResponse) {
							Error();
					}
					
					@Override
	    		  	public void onFailure(int statusCode, Header[] headers,
	                    String responseString, Throwable throwable) {
							Error();
					}
    		  	});
	    }
	    
	    private void ErrorTooShort()
	    {
    		statusTextView.setText("Aw, SNAP! Your answer is too short.");
    		statusTextView.setVisibility(View.VISIBLE);

	    }
	    private void Error()
	    {
    		statusTextView.setText("Aw, SNAP! Something went wrong");
    		statusTextView.setVisibility(View.VISIBLE);

	    	
	    	cancelButton.setVisibility(View.VISIBLE);
	    	saveButton.setVisibility(View.VISIBLE);
    		submitButton.setEnabled(true);
    		submitButton.setText("Submit");
    		

	    }
	    /**
	     * Restores the buttons, marks the test submitted in memory and in the database, and
	     * returns to reading mode so the button reads Submitted.
	     */
	    private void DoneSubmitting()
	    {
	    	
	    	
	    	cancelButton.setVisibility(View.VISIBLE);
	    	saveButton.setVisibility(View.VISIBLE);
    		submitButton.setEnabled(true);
    		submitButton.setText("Submit");
    		
    		//change status in local db
    		mTest.Submitted =1;
	    	DatabaseHandler  db =   new DatabaseHandler(this);
			db.TestAnswerSubmitted(mTest);
			db.close();

			isWritingTest=false;
			updateButtonsState();

	    }
	    
	    //terms of use
	    Dialog TOUDialog =null;//keep this defined so that only one dialog is used

	    /**
	     * Builds the dialog once and reuses it on later calls; it cannot be cancelled by back or
	     * an outside touch, only by its two buttons.
	     */
	    private void showTOU()
	    {
	      
	    	if (TOUDialog==null)
	    	{
		    	TOUDialog = new Dialog(this);
		
		    	TOUDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	TOUDialog.setContentView(R.layout.dialog_upload_termsofuse);
		    	
		    	TOUDialog.setCancelable(false);
		    	Button dialogCancel = (Button) TOUDialog.findViewById(R.id.buttonTermsOfUseCancel);
		      // if button is clicked, close the custom dialog
		    	dialogCancel.setOnClickListener(new OnClickListener() {
		        
		    		@Override
		    		public void onClick(View v) {
		    			TOUDialog.dismiss();
		    		}
		   		});
		      
		    	Button dialogOK = (Button) TOUDialog.findViewById(R.id.buttonTermsOfUseOK);
		   		dialogOK.setOnClickListener(new OnClickListener() {
		 
		   			@Override
		    		public void onClick(View v) {
		   				// Agreement is recorded before re-entering onSubmitButtonClicked, so that
		   				// call skips this dialog and moves on to the name check.
		   				TOUDialog.dismiss();
		   				//save answer again, and start uploading process
		   				TOUAgreed();
		   				onSubmitButtonClicked();
		    		}
		   		});
	    	} 
	    	
	    	TOUDialog.show();
	    }	
	    /**
	     * Sets the global flag and persists the agreement in the database.
	     */
	    private void TOUAgreed()
	    {
	    	GlobalVars.gHasShownTOU=true;
	    	DatabaseHandler  db = new DatabaseHandler(this);
	    	db.TOUAgreed();
	    	db.close();
	    }
	    //receive Name for registration
	    Dialog userRegDialog =null;
	    /**
	     * Built once and reused, like the terms dialog; only its buttons close it.
	     */
	    private void showUserRegDialog()
	    {
	      
	    	if (userRegDialog==null)
	    	{
	    		userRegDialog = new Dialog(this);
	    		userRegDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    		userRegDialog.setContentView(R.layout.dialog_user_registration);
	    			    	
	    		userRegDialog.setCancelable(false);
		    	Button dialogCancel = (Button) userRegDialog.findViewById(R.id.buttonUserRegistrationCancel);
		      // if button is clicked, close the custom dialog
		    	dialogCancel.setOnClickListener(new OnClickListener() {
		        
		    		@Override
		    		public void onClick(View v) {
		    			userRegDialog.dismiss();
		    		}
		   		});
		      
		    	Button dialogOK = (Button) userRegDialog.findViewById(R.id.buttonUserRegistrationOK);
		    	final EditText txtUserName = (EditText) userRegDialog.findViewById(R.id.editTextUserRegistrationName);
		    	final TextView txtStatus = (TextView) userRegDialog.findViewById(R.id.textViewUserRegistrationStatus);
		    	//set focus!!!
		    	txtUserName.requestFocus();

		   		dialogOK.setOnClickListener(new OnClickListener() {
		 
		   			@Override
		    		public void onClick(View v) {
		   				String s = txtUserName.getText().toString().trim();
		   				// A valid name dismisses the dialog and restarts submission, which now
		   				// finds gUserName set; otherwise the dialog stays open with a red message.
		   				if (createUserName(s))
		   				{
		   					userRegDialog.dismiss();
		   					//retry saving
		   					onSubmitButtonClicked();
		   				}
		   				else
		   				{
		   					txtStatus.setTextColor(Color.RED);
		   					txtStatus.setText("Please enter a valid name");
		   				}
		    		}
		   		});
		   		
		   		// Asks for the soft keyboard to open together with the dialog.
		   		userRegDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

	    	}
	    	
	    	this.userRegDialog.show();
	    
	    }	
	    
		/**
		 * Accepts only letters, digits and spaces, with a length strictly between MIN_NAME_LENGTH
		 * and MAX_NAME_LENGTH. The user name appends the current time in ms as a tag, so "Reader1"
		 * at 12345 ms becomes "Reader1_12345". Globals change only after the database insert
		 * succeeds.
		 */
		private boolean createUserName(String fullName)
		{
			
			if (fullName.isEmpty()) return false;
			String displayName=fullName.trim();
			if (!displayName.matches("[A-Za-z0-9 ]+")) return false;
			if (displayName.length() >=GlobalVars.MAX_NAME_LENGTH) return false;
			if (displayName.length() <=GlobalVars.MIN_NAME_LENGTH) return false;
			long Tag = System.currentTimeMillis();
			String userName = displayName + "_" + String.valueOf(Tag);
			
	    	DatabaseHandler  db =   new DatabaseHandler(this);
			if (! db.createUser(displayName, String.valueOf(Tag), userName))
			{
				db.close();
				return false;
			}
			else
			{
				db.close();
				GlobalVars.gUserTag = String.valueOf(Tag);
				GlobalVars.gUserName = userName;
				GlobalVars.gUserDisplayName = displayName;
		    	return true;
			}
		}	
		private class MyWebChromeViewClient extends WebChromeClient {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	            super.onProgressChanged(view, newProgress);
	        }
		}
		/**
		 * Loads each clicked link inside the same web view and replaces failed loads with a local
		 * HTML error page.
		 */
		private class MyWebViewClient extends WebViewClient {
	
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
	
		        return true;
		    }
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	        }
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            super.onPageStarted(view, url, favicon);
	            }
		    
	        @TargetApi(Build.VERSION_CODES.M)
			@Override
		    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		        // ERROR_CONNECT is ignored and the page is left unchanged.
		        if (error.getErrorCode() != ERROR_CONNECT) {
		        	String errorMsg = "<html><body><b>Aw, Snap. Error connecting to IE Home server</b><br>";
				           errorMsg += "It wasn't me. It would be because: <br>";
				           errorMsg += "<ul><li>You were not connected to the internet</>";
				           errorMsg += "<li>Our server was offline (to be updated - be sure that we are working hard to get it back online soon)</li>";
				           errorMsg += "<li>Of something else!!!</li>";
				           errorMsg += "</body></html>";
				           view.loadData(errorMsg, "text/html", null);
		        }
		
		    }
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			           // This older callback has no error-code check, so every reported error
			           // shows the page.
			           String errorMsg = "<html><body><b>Aw, Snap. Error connecting to IE Home server</b><br>";
				           errorMsg += "It wasn't me. It would be because: <br>";
				           errorMsg += "<ul><li>You were not connected to the internet</>";
				           errorMsg += "<li>Our server was offline (to be updated - be sure that we are working hard to get it back online soon)</li>";
				           errorMsg += "<li>Of something else!!!</li>";
				           errorMsg += "</body></html>";
				           view.loadData(errorMsg, "text/html", null);
		    }
	    
	    }
		//show the number of online answers
		
		private void showNumOnlineAnswers()
		{
			// Shows the count only when it is positive; zero or less hides the label.
			if (mTest.NumOnlineAnswers>0)
			{
				numOnlineAnswersTextView.setText(String.valueOf(mTest.NumOnlineAnswers));
				numOnlineAnswersTextView.setVisibility(View.VISIBLE);
			}
			else
				numOnlineAnswersTextView.setVisibility(View.GONE);
				
	    
		}
		
		/**
		 * Asks the server for the answer count for this question; on success stores NumAnswers in
		 * mTest and refreshes the label. A missing field or a failed request leaves the count
		 * unchanged.
		 */
		private void getNumOnlineAnswers() {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			
			params.put("username", GlobalVars.gUserName);
			params.put("qid", mTest.QuestionID);
			
			client.post(GlobalVars.gGetNumAnswersURL,params, new JsonHttpResponseHandler() {
		 	@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					try {
							mTest.NumOnlineAnswers = response.getInt("NumAnswers");
							showNumOnlineAnswers();

					} catch (JSONException e) {
					}

				}
				
			@Override
			public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
			}
			});
		}
	    
	    
}
