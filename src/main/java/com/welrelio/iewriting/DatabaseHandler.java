/*
 * Reads and updates a prebuilt SQLite file of lessons, writing questions, user settings and a
 * content version. On first use the file is copied in from the app's assets, and that copy is the
 * schema, since the helper's create and upgrade hooks do nothing. Lessons live in three tables,
 * Lessons0 to Lessons2, picked by a task or part number. Questions, IEStats and IEVersion are
 * single tables. Each public method opens the database through the helper, runs its statements,
 * closes the connection and returns plain Lesson or Test objects, so no connection stays open
 * between calls.
 */
package com.welrelio.iewriting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {
	

	 /**
	  * Version of the bundled content. It is compared with the number stored in the IEVersion
	  * table, not with the helper's own schema version.
	  */
	 private static final int MY_DB_VERSION=12;
	 
	 private static final String DATABASE_NAME = "iewriting.sqlite";
	 /**
	  * Passed to SQLiteOpenHelper. Since onUpgrade does nothing, changing it would not rebuild any
	  * table; content changes are tracked through MY_DB_VERSION instead.
	  */
	 private static final int DATABASE_VERSION = 1;
	
	    /**
	     * Used to reach the assets copy of the database and its path on the device.
	     */
	    private final Context myContext;
	
	 /**
	  * Constructor
	  * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	  * @param context
	  */
	 public DatabaseHandler(Context context) {
	
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
		 this.myContext = context;
	 }	
	
	 	/**
	 	 * Left empty because the tables come from the copied asset file; a database opened before
	 	 * createDataBase has run would have no tables.
	 	 */
	 	@Override
	    public void onCreate(SQLiteDatabase db) {}
	
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	    /**
	     * Reads one lesson by ID from the table chosen by task, closing the cursor and the
	     * connection before returning.
	     */
	    public Lesson getALesson(int ID, int task) {
	    	Lesson l=new Lesson();
	    	
	    	SQLiteDatabase db =this.getReadableDatabase();
	    	String sql;
	    	String[] args = null;
			// Any task other than 0 or 1 reads Lessons2 here.
			if(task==1) {
				sql = "select ID, Title, HTMLContent, LessonNumber, Description, Done from Lessons1 WHERE ID=" + String.valueOf(ID) + " Order By LessonNumber;";
			} else if(task==0) {
				sql = "select ID, Title, HTMLContent, LessonNumber, Description, Done from Lessons0 WHERE ID=? Order By LessonNumber;";
				args = new String[] { String.valueOf(ID) };
			} else {
				sql = "select ID, Title, HTMLContent, LessonNumber, Description, Done from Lessons2 WHERE ID=" + String.valueOf(ID) + " Order By LessonNumber;";
			}
	    	
	    	Cursor c = db.rawQuery(sql, args);
	    	// When no row matches, the Lesson comes back with its default field values and
	    	// LessonPart left unset, not null.
	    	if(c.moveToFirst()) {
	    		// Column indexes follow the order of the select list: ID, Title, HTMLContent,
	    		// LessonNumber, Description, Done.
	    		l._ID=c.getInt(0);
	    		l.Title=c.getString(1);
	    		l.EncHTMLContent=c.getString(2);
	    		l.LessonNumber=c.getInt(3);
	    		l.Description=c.getString(4);
	    		l.Done=c.getInt(5);
	    		// Records which Lessons table the row came from, so markDone can later be given
	    		// the same part number.
	    		l.LessonPart=task;
	    	}
	    	c.close();
	    	db.close();
	    	return l;
	    }
	    
	    /**
	     * Looks up a single question by QuestionID. If no row matches, the returned Test keeps its
	     * default field values.
	     */
	    public Test getATest(int TestID) {
	    	Test ret = new Test();
	
	    	SQLiteDatabase db =this.getReadableDatabase();
	    	String sql = "SELECT QuestionID, QuestionShortTitle, QuestionContent, QuestionType, QuestionName, Answer, Submitted, QuestionPrompt1, QuestionPrompt2 From Questions WHERE QuestionID=" + String.valueOf(TestID) + ";";
	    	Cursor c = db.rawQuery(sql, null);
	    	if((c.moveToFirst())) {
	    		ret.QuestionID = c.getInt(0);
	    		ret.QuestionShortTitle = c.getString(1);
	    		ret.QuestionContentEnc = c.getString(2);
	    		ret.QuestionType = c.getInt(3);
	    		ret.QuestionName = c.getString(4);
	    		// Nullable text columns are turned into "" so callers get a string rather than
	    		// null.
	    		if(!c.isNull(5)) {
	    			ret.Answer=c.getString(5);
	    		} else {
	    			ret.Answer="";
	    		}
	    		ret.Submitted=c.getInt(6);
	    		if(!c.isNull(7)) {
	    			ret.QuestionPrompt1=c.getString(7);
	    		} else {
	    			ret.QuestionPrompt1="";
	    		}
	    		if(!c.isNull(8)) {
	    			ret.QuestionPrompt2=c.getString(8);
	    		} else {
	    			ret.QuestionPrompt2="";
	    		}
	    	}
	    	
	    	c.close();
	    	db.close();
	    	return ret;
	    	
	    }
	    
	    /**
	     * Returns 1 when the update runs and 0 if execute throws. The statement is compiled and
	     * bound outside the try, so a failure there is thrown to the caller rather than returned
	     * as 0.
	     */
	    public int saveTestAnswer(Test test) {
	    	int ret=0;
	    	
	    	SQLiteDatabase db =this.getWritableDatabase();
	    	String sql;
	    	// Saving an answer also resets Submitted to 0, so an edited answer counts as
	    	// unsubmitted until TestAnswerSubmitted or markTestDone sets it back to 1.
	    	sql = "UPDATE Questions SET Answer=?, Submitted=0 WHERE QuestionID=?;";
	    	
	    	SQLiteStatement update = db.compileStatement(sql);
	    	update.clearBindings();
	    	update.bindString(1, test.Answer);
	    	update.bindLong(2, test.QuestionID);
	    	try {
	    		update.execute();
	    		ret=1;
	    	} catch (Exception ex) {
	    		
	    	}
	    	db.close();
	    	return ret;
	    }
	   
	    /**
	     * Sets only the Submitted flag and leaves the answer alone. Like saveTestAnswer, it
	     * returns 1 on success and 0 if execute throws.
	     */
	    public int TestAnswerSubmitted(Test test) {
	    	int ret=0;
	    	
	    	SQLiteDatabase db =this.getWritableDatabase();
	    	String sql;
	    	sql = "UPDATE Questions SET Submitted=1 WHERE QuestionID=?;";
	    	
	    	SQLiteStatement update = db.compileStatement(sql);
	    	update.clearBindings();
	    	update.bindLong(1, test.QuestionID);
	    	try {
	    		update.execute();
	    		ret=1;
	    	} catch (Exception ex) {
	    		
	    	}
	    	
	    	db.close();
	    	
	    	return ret;
	    }
	    
	    /**
	     * Gathers every question whose QuestionType equals TaskID, sorted by QuestionName. The
	     * list is empty when nothing matches, and NULL text columns come back as "", as in
	     * getATest.
	     */
	    public ArrayList<Test> getTestList(int TaskID) {
	    	ArrayList<Test> ret = new ArrayList<Test>();
	
	    	SQLiteDatabase db =this.getReadableDatabase();
	    	String sql = "SELECT QuestionID, QuestionShortTitle, QuestionContent, QuestionType, QuestionName, Answer, Submitted, QuestionPrompt1, QuestionPrompt2 From Questions WHERE QuestionType=" + String.valueOf(TaskID) + " Order by QuestionName;";
	    	Cursor c = db.rawQuery(sql, null);
	    	if((c.moveToFirst())) {
			    do {
	    			Test t = new Test();
	    			t.QuestionID = c.getInt(0);
	    			t.QuestionShortTitle = c.getString(1);
	    			t.QuestionContentEnc = c.getString(2);
	    			t.QuestionType = c.getInt(3);
	    			t.QuestionName = c.getString(4);
	    			if(!c.isNull(5)) {
	    				t.Answer=c.getString(5);
	    			} else {
	    				t.Answer="";
	    			}
	    			t.Submitted=c.getInt(6);
	    			if(!c.isNull(7)) {
	    				t.QuestionPrompt1=c.getString(7);
	    			} else {
	    				t.QuestionPrompt1="";
	    			}
	    			if(!c.isNull(8)) {
	    				t.QuestionPrompt2=c.getString(8);
	    			} else {
	    				t.QuestionPrompt2="";
	    			}
	    			ret.add(t);
			    } while (c.moveToNext());
	    	}
	    	
	    	c.close();
	    	db.close();
	    	return ret;
	    }

	    
	    /**
	     * Lists all lessons of one Lessons table in LessonNumber order, tagging each with task.
	     * Only 0, 1 and 2 choose a query.
	     */
	    public ArrayList<Lesson> getLessonList(int task) {
	    	ArrayList<Lesson> ret = new ArrayList<Lesson>();
	
	    	SQLiteDatabase db =this.getReadableDatabase();
	    	String sql = "";
	    	if(task==1) {
	    		sql = "select ID, Title, HTMLContent, LessonNumber, Description, Done from Lessons1 Order By LessonNumber;";
	    	}
	    	if(task==2) {
	    		sql = "select ID, Title, HTMLContent, LessonNumber, Description, Done from Lessons2 Order By LessonNumber;";
	    	}
	    	if(task==0) {
	    		sql = "select ID, Title, HTMLContent, LessonNumber, Description, Done from Lessons0 Order By LessonNumber;";
	    	}
	
	    	Cursor c = db.rawQuery(sql, null);
	    	if((c.moveToFirst())) {
	    		
	    		do {
	    			Lesson l=new Lesson();
	    		
	    			l._ID=c.getInt(0);
	    			l.Title=c.getString(1);
	    			l.EncHTMLContent=c.getString(2);
	    			l.LessonNumber=c.getInt(3);
	    			l.Description=c.getString(4);
	    			l.Done=c.getInt(5);
	    			l.LessonPart=task;
	    			ret.add(l);
	    		} while (c.moveToNext());

	    	}
	
	    	c.close();
	    	db.close();
	    	
	    	return ret;
	    
	    }

	
	    /**
	     * Sets Done=1 on one lesson in the table that Part selects (0, 1 or 2).
	     */
	    public void markDone(int lessonID, int Part) {
	    	SQLiteDatabase db =this.getWritableDatabase();
	    	String sql = "";
	    	if(Part==1) {
	    		sql = "Update Lessons1 SET Done=1 WHERE ID=" + String.valueOf(lessonID) + ";";
	    	}
	    	if(Part==2) {
	    		sql = "Update Lessons2 SET Done=1 WHERE ID=" + String.valueOf(lessonID) + ";";
	    	}
	    	if(Part==0) {
	    		sql = "Update Lessons0 SET Done=1 WHERE ID=" + String.valueOf(lessonID) + ";";
	    	}
	
	    	Cursor c = db.rawQuery(sql, null);
	    	// rawQuery runs its statement only when the cursor is first moved, so this moveToFirst
	    	// is what applies the UPDATE.
	    	c.moveToFirst();
	    	c.close();
	    	db.close();
	
	    }

	    /**
	     * Marks a question as submitted by ID, with the same effect as TestAnswerSubmitted but
	     * with no result reported.
	     */
	    public void markTestDone(int ID) {
	    	
			SQLiteDatabase db =this.getWritableDatabase();
			String sql = "Update Questions SET Submitted=1 WHERE QuestionID=" + String.valueOf(ID) + ";";
			Cursor c = db.rawQuery(sql, null);
			c.moveToFirst();
			c.close();
			db.close();
	    	
	    }
	    
	    /**
	     * Stamps every row of IEVersion with MY_DB_VERSION, after which isDatabaseVersionOK
	     * returns true.
	     */
	    public void updateDBVersion() {
	    	SQLiteDatabase db =this.getWritableDatabase();
	    	Cursor c;
	    	c = db.rawQuery("UPDATE IEVersion SET Version=" + String.valueOf(MY_DB_VERSION) + ";", null);
	    	c.moveToFirst();
	    	c.close();
	    	db.close();
	    }
	    
	    /**
	     * Returns the stored content version. It falls back to 0 when the table has no rows or the
	     * query throws, for example when IEVersion is missing.
	     */
	    private int getDBVersion() {
	    	SQLiteDatabase db =this.getReadableDatabase();
	    	String sql = "select Version from IEVersion;";
	    	int s = 0;
	    	try {
	    		Cursor c = db.rawQuery(sql, null);
	    		if(c.moveToFirst()) {
	    			s=c.getInt(0);
	    		}
	    		c.close();
	    	} catch (Exception ex) {
	
	    	}
	    	
	    	db.close();
	    		
	    	return s;
	    }
	
		/**
		 * For example, a stored version of 11 gives 11 < 12 and returns false, while 12 or more
		 * returns true. A missing table reads as 0 and also gives false.
		 */
		public boolean isDatabaseVersionOK() {
			boolean ret = true;
			if(this.getDBVersion()<MY_DB_VERSION) {
				ret=false;
			}
			
			return ret;
		}
		
	 /**
	  * Creates a empty database on the system and rewrites it with your own database.
	 * @throws IOException 
	  * */
	 public void createDataBase() throws IOException{
	
		 boolean dbExist = checkDataBaseExist();
	
		 if(!dbExist){
			 
			
			 // Opening the helper creates the directory and an empty file at the database path,
			 // which copyDataBase then overwrites.
			 this.getReadableDatabase();
	 		
			 try {
				 
				 copyDataBase();
			 } catch (IOException e) {
	
			 	// An IOException is rethrown as an Error, so a failed copy is not treated as an
			 	// ordinary checked exception by callers.
			 	throw new Error("Error copying database");
	
			 }
		 }	
	 }
	
	 /**
	  * Check if the database already exist to avoid re-copying the file each time you open the application.
	  * @return true if it exists, false if it doesn't
	  */
	 public boolean checkDataBaseExist(){
		 
		 // The same file that the helper opens as DATABASE_NAME.
		 File dbFile = myContext.getDatabasePath(DATABASE_NAME);
		 
		 return dbFile.exists();
		 
	 }
	
	 /**
	  * Copies your database from your local assets-folder to the just created empty database in the
	  * system folder, from where it can be accessed and handled.
	  * This is done by transferring bytestream.
	  * */
	 public void copyDataBase() throws IOException{
	
		 //Close the instance of SQLiteOpenHelper, so that we can overwrite it
		 try {
			 // The helper's open connection is closed first so the file can be replaced. Any
			 // failure while opening is ignored, and the copy goes ahead anyway.
			 SQLiteDatabase dbr = this.getReadableDatabase();
			if(dbr.isOpen()) {
				dbr.close();
			} 			
		 } catch (Exception ex) {
			 
		 }
		
		 //Open your local db as the input stream
		 InputStream myInput = myContext.getAssets().open("iewriting.sqlite");
		
		 // Path to the just created empty db
		 String outFileName = myContext.getDatabasePath(DATABASE_NAME).getPath();
		
		 //Open the empty db as the output stream
		 OutputStream myOutput = new FileOutputStream(outFileName);
		
		 //transfer bytes from the inputfile to the outputfile
		 byte[] buffer = new byte[1024];
		 int length;
		 // read returns -1 at end of stream, so the loop stops there; each pass writes only the
		 // bytes actually read into the 1024-byte buffer.
		 while ((length = myInput.read(buffer))>0){
		 	myOutput.write(buffer, 0, length);
		 }
		
		 //Close the streams
		 myOutput.flush();
		 myOutput.close();
		 myInput.close();
		
	 }
	    
	    /**
	     * Stores three IEStats rows, Username, UserDisplayName and UserTag, each with ValueInt 1.
	     * Each statement has its own try, so one failure does not skip the rest, and the result is
	     * false if any of them threw.
	     */
	    public boolean createUser(String UserDisplayName, String Tag, String Username) {
	    	boolean ret=true;
	    	SQLiteDatabase db =this.getWritableDatabase();
	    	
	    	String sql;
	    	sql = "REPLACE INTO IEStats(StatName, ValueInt, ValueChar) VALUES('Username', 1, ?);";
	    	SQLiteStatement update;
	    	try {
	    	update = db.compileStatement(sql);
	    	// String.valueOf on a null String returns the text "null", so a null Username is
	    	// stored as that four-letter string.
	    	update.bindString(1, String.valueOf(Username));
	    	update.execute();
	    	} catch (Exception ex) {
	    		ret=false;
	    	}
	    	
	    	sql = "REPLACE INTO IEStats(StatName, ValueInt, ValueChar) VALUES('UserDisplayName', 1, ?);";
	    	try {
		    	update = db.compileStatement(sql);
		    	update.bindString(1, String.valueOf(UserDisplayName));
		    	update.execute();
		    	} catch (Exception ex) {
		    		ret=false;
		    	}
	    	
	    	sql = "REPLACE INTO IEStats(StatName, ValueInt, ValueChar) VALUES('UserTag', 1, ?);";
	    	try {
		    	update = db.compileStatement(sql);
		    	update.bindString(1, String.valueOf(Tag));
		    	update.execute();
		    	} catch (Exception ex) {
		    		ret=false;
		    	}
	    	
	    	db.close();
	    	return ret;
	    }
	    
	    /**
	     * Returns the stored Username, or "" when the row is missing, its value is NULL or the
	     * query throws.
	     */
	    public String getUserName() {
	    	String ret="";

	    	SQLiteDatabase db =this.getReadableDatabase();
	    	String sql="select ValueChar from IEStats WHERE StatName='Username';";

	    	try {
				Cursor c = db.rawQuery(sql, null);
				if(c.moveToFirst()) {
					if(!c.isNull(0)) {
						ret=c.getString(0);
					}
				}
				c.close();
			} catch (Exception ex) {
				
			}
	    	
	    	db.close();
	    	
	    	return ret;
	    }
	    
	    /**
	     * Records agreement as the TOU row with ValueInt 1. Errors are swallowed, so the caller
	     * cannot tell whether the row was written.
	     */
	    public void TOUAgreed() {
	    	
	    	SQLiteDatabase db =this.getWritableDatabase();
	    	
	    	String sql;
	    	sql = "REPLACE INTO IEStats(StatName, ValueInt, ValueChar) VALUES('TOU', 1,'');";
	    	SQLiteStatement update;
	    	try {
	    	update = db.compileStatement(sql);
	    	update.execute();
	    	} catch (Exception ex) {
	    		
	    	}

	    	db.close();
	    }
	    
	    public boolean hasTOUShown() {
	    	
	    	SQLiteDatabase db =this.getReadableDatabase();
	    	boolean ret=false;
	    	
	    	String sql="select ValueInt from IEStats WHERE StatName='TOU';";
	    	try {
				Cursor c = db.rawQuery(sql, null);
				if(c.moveToFirst()) {
					if(!c.isNull(0)) {
						// Only a ValueInt of exactly 1 counts as shown. A missing row, NULL or any
						// other number leaves the result false.
						if(c.getInt(0)==1) {
							ret=true;
						} else {
							ret=false;
						}
					}
				}
				c.close();
			} catch (Exception ex) {
				
			}

	    	db.close();
	    	return ret;
	    }
}
