/*
 * Stand-in for the ads service's listener (stubs/): ad services are not rebuilt here. It receives
 * the events that the stand-in InterstitialAd raises; both do nothing here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
