/*
 * Stand-in for the ads service's full-screen ad (stubs/): ad services are not rebuilt here. With
 * no network, loadAd marks the ad loaded at once; show displays nothing and closes the ad at once
 * through its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		loaded = false;
		// Calls onAdClosed at once; real ads wait.
		if (listener != null)
			listener.onAdClosed();
	}
}
