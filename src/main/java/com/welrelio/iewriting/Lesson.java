package com.welrelio.iewriting;

/**
 * One lesson of a part (0 general, 1 letters, 2 essays) with its encrypted content and done flag.
 */
public class Lesson {
	public int _ID;
	public String Title = "";
	public String EncHTMLContent = "";
	public int LessonNumber;
	public String Description = "";
	/**
	 * The row adapter treats only 1 as done.
	 */
	public int Done;
	public int LessonPart;
}
