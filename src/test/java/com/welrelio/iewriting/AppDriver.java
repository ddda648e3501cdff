/*
 * Test helpers that start the home screen under Robolectric and follow the screens it starts, each
 * built from the intent that started it. They also read single numbers from the app database and
 * point the app at a local answer server. waitFor lets work posted to the main thread run until a
 * condition holds.
 */
package com.welrelio.iewriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.AnswerServer;

/** Walks the app as a user does: from the home screen through the screens it starts. */
final class AppDriver {

	static MainActivity startHome() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The screen that `from` started last, created and shown. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		// The started intent must name the expected screen class, or the assertion fails before
		// any screen is built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	static <T extends Activity> ActivityController<T> click(Activity from, int buttonId, Class<T> screen) {
		from.findViewById(buttonId).performClick();
		return next(from, screen);
	}

	static <T extends Activity> ActivityController<T> tapRow(Activity list, int listId, int position, Class<T> screen) {
		shadowOf((ListView) list.findViewById(listId)).performItemClick(position);
		return next(list, screen);
	}

	static long query(Context context, String sql) {
		SQLiteDatabase db = new DatabaseHandler(context).getReadableDatabase();
		// longForQuery returns the first column of the first row, so sql should select a single
		// number.
		long value = DatabaseUtils.longForQuery(db, sql, null);
		db.close();
		return value;
	}

	/** Runs the main looper until the server's replies have arrived and `done` holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 50 ms, about 15 seconds in all. Each round idles the main looper
		// so callbacks posted to it run.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static AnswerServer startServer() throws IOException {
		AnswerServer server = new AnswerServer(0);
		// The server is given 0 and the port it actually got is read back. URLs built from the
		// base after this point reach this server.
		GlobalVars.gServerBaseURL = "http://localhost:" + server.getPort();
		return server;
	}
}
