package com.welrelio.iewriting;

/**
 * Values shared by every screen: the server's URLs, the ad timings, the user and the list colours.
 */
public class GlobalVars {

	/**
	 * The server's base address; it points at this machine by default and InitURLs builds the four
	 * URLs from it.
	 */
	public static String gServerBaseURL = "http://localhost:8080";

	public static String gSubmitAnswerURL;
	public static String gGetNumAnswersURL;
	public static String gGetAllNumAnswersURL;
	public static String gOnlineAnswerURL;

	public static String gAdInterstitialID = "ca-app-pub-interstitial";
	public static long gLastTimeClickOnAd = 0;
	// No ads for ten minutes after an ad was clicked.
	public static long gBetweenClicks = 600000;
	/**
	 * 60000 ms is one minute.
	 */
	public static long MilliSecsBetweenAds = 60000;

	public static String gUserName = "";
	public static String gUserTag = "";
	public static String gUserDisplayName = "";
	public static boolean gHasShownTOU = false;
	public static final int MIN_NAME_LENGTH = 2;
	public static final int MAX_NAME_LENGTH = 30;

	public static String gLetterColor = "#1565C0";
	public static String gEssayColor = "#2E7D32";

	public static void InitURLs() {
		gSubmitAnswerURL = gServerBaseURL + "/submit_answer";
		gGetNumAnswersURL = gServerBaseURL + "/get_num_answers";
		gGetAllNumAnswersURL = gServerBaseURL + "/get_all_num_answers";
		gOnlineAnswerURL = gServerBaseURL + "/online_answers";
	}
}
