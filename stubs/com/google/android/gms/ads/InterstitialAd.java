/*
 * Stand-in for Google Mobile Ads' InterstitialAd, which can't be had here. No network: a request
 * loads at once, and showing uses the loaded ad up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	/** How many interstitials have been shown, of every unit. */
	public static int shownCount;
	private boolean loaded;

	public InterstitialAd(Context context) {}

	public void setAdUnitId(String adUnitId) {}

	/**
	 * No unit id is needed here, whereas the real ad throws IllegalStateException without one.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded)
			shownCount++;
		loaded = false;
	}
}
