/*
 * Stand-in for the MobileCore SDK, which can't be had here. No network: the interstitial of an
 * app that asked for it is ready at init and again at each refresh; showing uses it up.
 */
package com.ironsource.mobilcore;

import android.app.Activity;

import java.util.Arrays;

public class MobileCore {
	public enum LOG_TYPE { PRODUCTION }

	public enum AD_UNITS { INTERSTITIAL }

	private static boolean interstitialRequested, interstitialReady;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS... adUnits) {
		interstitialRequested = Arrays.asList(adUnits).contains(AD_UNITS.INTERSTITIAL);
		refreshOffers();
	}

	public static void refreshOffers() {
		interstitialReady = interstitialRequested;
	}

	public static boolean isInterstitialReady() {
		return interstitialReady;
	}

	/** The callback is not used: the project passes none. */
	public static void showInterstitial(Activity activity, Object callback) {
		interstitialReady = false;
	}
}
