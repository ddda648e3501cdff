package com.welrelio.iewriting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

// represent the page for the viewpager
public class TestDetailFragment extends Fragment {

	private Test mTest;

	public void setTest(Test test) {
		this.mTest = test;
	}

	// create instance of the fragment
	public static TestDetailFragment newInstance() {
		TestDetailFragment testFragment = new TestDetailFragment();
		return testFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The encrypted content, type and name are saved with the text, so a rebuilt test shows the
		// same page.
		outState.putString("Text", mTest.getDecryptedContent());
		outState.putString("Enc", mTest.QuestionContentEnc);
		outState.putString("Name", mTest.QuestionName);
		outState.putInt("Type", mTest.QuestionType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No container means the fragment is not placed in a layout, so no view is built.
		if (container == null) {
			return null;
		}

		// load layout
		LinearLayout testFragmentView = (LinearLayout) inflater.inflate(
				R.layout.testdetailfragment, container, false);
		TextView txtTitle = (TextView) testFragmentView
				.findViewById(R.id.textViewTestTitle);

		TextView txtContent = (TextView) testFragmentView
				.findViewById(R.id.textViewTestContent);

		// On restore mTest is rebuilt from the saved state, replacing any test set before;
		// setTest is not kept across recreation.
		if (savedInstanceState != null) {
			// retrieve from instance state
			mTest = new Test();
			mTest.QuestionContentDecrypted = savedInstanceState.getString("Text");
			mTest.QuestionContentEnc = savedInstanceState.getString("Enc");
			mTest.QuestionName = savedInstanceState.getString("Name");
			mTest.QuestionType = savedInstanceState.getInt("Type");
		}

		// Without a saved state, mTest must have been set through setTest before the view is
		// created.
		if (mTest.QuestionType == Test.LETTER_TYPE) {
			txtTitle.setText("Letter " + mTest.QuestionName);
		} else {
			txtTitle.setText("Essay " + mTest.QuestionName);
		}
		txtContent.setText(mTest.getDecryptedContent());
		return testFragmentView;
	}

}
