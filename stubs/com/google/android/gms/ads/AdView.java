/*
 * Stand-in for the ads service's banner (stubs/): ad services are not rebuilt here. It is an empty
 * view; loadAd fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads nothing, unlike the real banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
