/*
 * Supplies pager pages from a list of tests held by reference: each page is a new
 * TestDetailFragment given the test at its position, and the page count is the list size.
 */
package com.welrelio.iewriting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

//adapter for the view pager
public class TestPagerAdapter extends FragmentPagerAdapter {

	ArrayList<Test> mTests;

	// initialize the adapter with data list of test
	public TestPagerAdapter(FragmentManager fm, ArrayList<Test> tests) {
		super(fm);
		mTests = tests;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a fresh fragment, so the test reaches it only through setTest.
		TestDetailFragment testFragment = TestDetailFragment.newInstance();
		testFragment.setTest(mTests.get(position));
		return testFragment;
	}

	@Override
	public int getCount() {
		return mTests.size();
	}

	public Test getTestAtPosition(int position) {
		return mTests.get(position);
	}

}
