/*
 * Holds one writing-test question and the user's answer, turns the encrypted stored content into
 * an HTML page and checks the answer's word count. getHTMLContent decrypts lazily through
 * getDecryptedContent. It then builds either the letter layout, which turns dashed lines into a
 * bullet list, or the essay layout, which uses plain line breaks. Both layouts share the styles
 * from htmlPageHead.
 */
package com.welrelio.iewriting;

import android.content.Context;

public class Test {

	public static int LETTER_TYPE = 1;
	public static int ESSAY_TYPE = 2;
	public String QuestionPrompt1;
	public String QuestionPrompt2;
	public String QuestionContentDecrypted = "";
	public String QuestionName = "";
	public int QuestionID = 0;
	public int QuestionType = -1;
	public String QuestionContentEnc = "";
	public String QuestionShortTitle = "";
	public int Submitted;
	public String Answer;
	public int NumOnlineAnswers;
	
	public Test()
	{
		QuestionName = "";
		QuestionContentDecrypted = "";
		Submitted = 0;
		Answer = "";
		NumOnlineAnswers = 0;
	}
	
	/**
	 * Null or empty encrypted text gives "". If decrypt throws, the earlier
	 * QuestionContentDecrypted value is returned unchanged.
	 */
	public String getDecryptedContent() {
		String ret = "";
		if (QuestionContentEnc == null)
			QuestionContentEnc = "";
		if (QuestionContentEnc.length() == 0)
			ret = "";
		else {
			MyEncryptor enc = new MyEncryptor();
			try {
				QuestionContentDecrypted = enc.decrypt(QuestionContentEnc, "CONTENT_KEY_PLACEHOLDER");
			} catch (Exception e) {
				
			}
			ret = QuestionContentDecrypted;
		}
		
		return ret;
	}
	
	private String buildTask1HTML()
	{
		String html1 = QuestionPrompt1.replaceAll("\n", "<br>");
		
		// Lines starting with "-" become list items, blank lines are skipped, and the rest are
		// joined with <br>. Example: "Write to\n- a\n- b" gives "Write to<br><ul><li> a</li><li>
		// b</li></ul>", so the dash is dropped but the space after it is kept.
		String[] lines = QuestionContentDecrypted.split("\n");
		String q = "";
		String ul = "";
		
		for (String line : lines) {
	      if (line.trim().startsWith("-")) {
	    	  if (ul.length() == 0)
	    		  ul += "<ul>";
	    	  
	    	  ul += "<li>" + line.trim().substring(1) + "</li>"; 
	      }
	      else if (line.trim().length() > 0)
	    	  q = q + line + "<br>";
	    }
	    q += ul + "</ul>";
		
		String html2 = QuestionPrompt2.replaceAll("\n", "<br>");
		
		String ret = htmlPageHead();
		ret += "<body><div class='task'>";
		ret += "<p class=\"text-muted\">" + html1 + "</p><p>" + q + "</p><p class=\"text-muted\">" + html2 + "</p>";
		ret += "</div>";
		ret += "</body>";
		ret += "</html>";
		
		return ret;
	}
	
	private String buildTask2HTML()
	{
		String html1 = QuestionPrompt1.replaceAll("\n", "<br>");
		
		String q = QuestionContentDecrypted.replaceAll("\n", "<br>");
		
		String html2 = QuestionPrompt2.replaceAll("\n", "<br>");
		
		String ret = htmlPageHead();
		ret += "<body><div class='task'>";
		ret += "<p class=\"text-muted\">" + html1 + "</p><p>" + q + "</p><p class=\"text-muted\">" + html2 + "</p>";
		ret += "</div>";
		ret += "</body>";
		ret += "</html>";
		
		return ret;
	}
	
	private String htmlPageHead()
	{
		String ret = "<!DOCTYPE html>";
		ret += "<html>";
		ret += "<head><style>.text-muted {    color: #999999;}";
		ret += ".task {color: #b94a48;background-color: #f2dede;border-color: #eed3d7;padding: 5px;}";
		ret += "body {margin:0;}";
		ret += "</style>";
		ret += "</head>";
		
		return ret;
	}
	
	public String getHTMLContent()
	{
		// Decryption runs only while the cached text is empty, so later calls reuse the decrypted
		// content.
		if (QuestionContentDecrypted == null)
			QuestionContentDecrypted = "";
		
		if (QuestionContentDecrypted.length() == 0)
			QuestionContentDecrypted = getDecryptedContent();
		
		String ret = "";
		// LETTER_TYPE is the letter layout; every other value, including the default -1, uses the
		// essay layout.
		if (QuestionType == LETTER_TYPE)
			ret = buildTask1HTML();
		else
			ret = buildTask2HTML();
		
		return ret;
	}
	
	public void markDone (Context c)
	{
		DatabaseHandler db = new DatabaseHandler(c);
		db.markTestDone(QuestionID);
		db.close();
	}
	
	public boolean NumWordsOK()
	{
		boolean ok = false;
		if (QuestionType == LETTER_TYPE) {
			if (countWords() >= 130)
				ok = true;
		}
		else if (QuestionType == ESSAY_TYPE) {
			if (countWords() >= 220)
				ok = true;
		}
		
		return ok;
	}
	
	public int countWords() {

	    String trimmed = Answer.trim();
	    if (trimmed.length() == 0)
	    	return 0;
	    String[] result = trimmed.split("\\s+");
	    return result.length;	

	}

}
