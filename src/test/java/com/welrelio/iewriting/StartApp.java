package com.welrelio.iewriting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher starts it and prints the home screen:
 * mvn -q test -Dtest=StartApp (the plain test run leaves this class out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// If no launcher activity is declared, launch is null and the run fails at getComponent.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.welrelio.iewriting");
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("Started " + launch.getComponent().getShortClassName() + ": " + home.getTitle());
		print(home.findViewById(R.id.RelativeLayoutMain));
	}

	/**
	 * Walks the views depth first and prints only buttons, in layout order.
	 */
	private static void print(View view) {
		if (view instanceof Button)
			System.out.println("  [" + ((Button) view).getText() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
