/*
 * Stand-in for Google Mobile Ads' banner view, which can't be had here. No network: a request
 * loads at once; the view keeps whether it is loaded, paused and destroyed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public boolean loaded, paused, destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {}

	public void setAdUnitId(String adUnitId) {}

	/**
	 * This loads with no size or unit id set, where the real view throws IllegalStateException.
	 */
	public void loadAd(AdRequest request) {
		loaded = !destroyed;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void destroy() {
		destroyed = true;
		loaded = false;
	}
}
