/*
 * Stand-in for the ads service's request (stubs/): ad services are not rebuilt here. Nothing is
 * sent anywhere, so the test devices it is built with are not kept.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {

		/**
		 * Drops deviceId; the real builder keeps it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
