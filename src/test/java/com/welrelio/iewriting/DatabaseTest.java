/*
 * Checks DatabaseHandler on the copied database. An older version number makes the next start copy
 * the file again. It also checks the rules for saved answers, users and the terms flag.
 */
package com.welrelio.iewriting;

import static com.welrelio.iewriting.AppDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void anOldDatabaseVersionIsCopiedAgainOnTheNextStart() {
		MainActivity main = startHome();
		DatabaseHandler db = new DatabaseHandler(main);
		db.markDone(1, 1);
		// Setting version 11, below the expected 12, makes the next start recopy the file. The
		// recopy also clears the Done set just above.
		db.getWritableDatabase().execSQL("UPDATE IEVersion SET Version=11");
		db.close();

		startHome();
		assertEquals(12, query(main, "select Version from IEVersion"));
		assertEquals(0, query(main, "select Done from Lessons1 where ID=1"));
	}

	@Test
	public void answerUserAndTermsRules() {
		DatabaseHandler db = new DatabaseHandler(startHome());
		com.welrelio.iewriting.Test test = db.getATest(1);
		db.TestAnswerSubmitted(test);
		assertEquals(1, db.getATest(1).Submitted);
		test.Answer = "An edited answer";
		// Saving an edited answer returns 1 and clears Submitted, so an edited answer must be
		// submitted again.
		assertEquals(1, db.saveTestAnswer(test));
		assertEquals("An edited answer", db.getATest(1).Answer);
		assertEquals(0, db.getATest(1).Submitted);

		assertEquals("", db.getUserName());
		assertTrue(db.createUser("Ann", "1", "Ann_1"));
		assertTrue(db.createUser("Bob", "2", "Bob_2"));
		// After two users are created, the name read back is the last one.
		assertEquals("Bob_2", db.getUserName());

		assertFalse(db.hasTOUShown());
		db.TOUAgreed();
		assertTrue(db.hasTOUShown());
	}
}
