/*
 * Stand-in for the Chartboost SDK, which can't be had here. No network: caching a location
 * succeeds at once, a shown unit stays on screen until back closes it, and a rewarded video ends
 * on its own after VIDEO_MILLIS on the main looper. The delegate is called back as the SDK does.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;

public class Chartboost {
	public static final long VIDEO_MILLIS = 30000;
	private static final int INTERSTITIAL = 0, MORE_APPS = 1, VIDEO = 2;
	private static final HashSet<String>[] cached = new HashSet[] { new HashSet<String>(), new HashSet<String>(), new HashSet<String>() };
	private static ChartboostDelegate delegate = new ChartboostDelegate() {};
	private static Handler handler;
	private static int shownUnit = -1;
	private static String shownLocation;

	private static final Runnable videoEnd = new Runnable() {
		public void run() {
			String location = shownLocation;
			shownUnit = -1;
			delegate.didCompleteRewardedVideo(location, 1);
			delegate.didCloseRewardedVideo(location);
			delegate.didDismissRewardedVideo(location);
		}
	};

	/**
	 * The app id and signature are ignored in this stub, while the SDK uses them to identify the
	 * app to its service.
	 */
	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		handler = new Handler(Looper.getMainLooper());
		for (HashSet<String> unit : cached)
			unit.clear();
		shownUnit = -1;
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	/**
	 * These lifecycle calls do nothing in this stub, while the SDK uses them to follow the host
	 * activity.
	 */
	public static void onCreate(Activity activity) {}
	public static void onStart(Activity activity) {}
	public static void onResume(Activity activity) {}
	public static void onPause(Activity activity) {}
	public static void onStop(Activity activity) {}
	public static void onDestroy(Activity activity) {}

	/** Closes the unit on screen before its end, if there is one. */
	public static boolean onBackPressed() {
		if (shownUnit < 0)
			return false;
		handler.removeCallbacks(videoEnd);
		int unit = shownUnit;
		shownUnit = -1;
		if (unit == INTERSTITIAL) {
			delegate.didCloseInterstitial(shownLocation);
			delegate.didDismissInterstitial(shownLocation);
		} else if (unit == MORE_APPS) {
			delegate.didCloseMoreApps(shownLocation);
			delegate.didDismissMoreApps(shownLocation);
		} else {
			delegate.didCloseRewardedVideo(shownLocation);
			delegate.didDismissRewardedVideo(shownLocation);
		}
		return true;
	}

	public static boolean hasInterstitial(String location) {
		return cached[INTERSTITIAL].contains(location);
	}

	public static boolean hasMoreApps(String location) {
		return cached[MORE_APPS].contains(location);
	}

	public static boolean hasRewardedVideo(String location) {
		return cached[VIDEO].contains(location);
	}

	public static void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location) && cached[INTERSTITIAL].add(location))
			delegate.didCacheInterstitial(location);
	}

	public static void cacheMoreApps(String location) {
		if (delegate.shouldRequestMoreApps(location) && cached[MORE_APPS].add(location))
			delegate.didCacheMoreApps(location);
	}

	public static void cacheRewardedVideo(String location) {
		if (cached[VIDEO].add(location))
			delegate.didCacheRewardedVideo(location);
	}

	public static void showInterstitial(String location) {
		if (!cached[INTERSTITIAL].contains(location))
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
		else if (delegate.shouldDisplayInterstitial(location) && show(INTERSTITIAL, location))
			delegate.didDisplayInterstitial(location);
	}

	public static void showMoreApps(String location) {
		if (!cached[MORE_APPS].contains(location))
			delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
		else if (delegate.shouldDisplayMoreApps(location) && show(MORE_APPS, location))
			delegate.didDisplayMoreApps(location);
	}

	public static void showRewardedVideo(String location) {
		if (!cached[VIDEO].contains(location))
			delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
		else if (delegate.shouldDisplayRewardedVideo(location) && show(VIDEO, location)) {
			delegate.didDisplayRewardedVideo(location);
			handler.postDelayed(videoEnd, VIDEO_MILLIS);
		}
	}

	private static boolean show(int unit, String location) {
		if (shownUnit >= 0)
			return false;
		cached[unit].remove(location);
		shownUnit = unit;
		shownLocation = location;
		return true;
	}
}
