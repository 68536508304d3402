/* Stand-in for Google Mobile Ads' AdRequest, which can't be had here: a request carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		/**
		 * The id is ignored here, whereas the real builder adds it to the request's test devices.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
