/*
 * Stand-in for the Unity Ads SDK, which can't be had here. No network: init and each new
 * activity fetch one video at once; a shown video ends on its own after VIDEO_MILLIS on the main
 * looper, or skipped when hide() closes it first.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	public static final long VIDEO_MILLIS = 30000;
	private static IUnityAdsListener listener;
	private static Handler handler;
	private static boolean fetched, showing;
	private static String zoneId;

	private static final Runnable videoEnd = new Runnable() {
		public void run() {
			close(false);
		}
	};

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		handler = new Handler(Looper.getMainLooper());
		showing = false;
		fetch();
	}

	public static void changeActivity(Activity activity) {
		if (!fetched)
			fetch();
	}

	private static void fetch() {
		fetched = true;
		listener.onFetchCompleted();
	}

	public static boolean canShow() {
		return !showing;
	}

	public static boolean canShowAds() {
		return fetched;
	}

	public static void setZone(String id, String name) {
		zoneId = id;
	}

	public static boolean show() {
		if (showing || !fetched)
			return false;
		fetched = false;
		showing = true;
		listener.onShow();
		listener.onVideoStarted();
		handler.postDelayed(videoEnd, VIDEO_MILLIS);
		return true;
	}

	/** Closes the video on screen, skipped, if one is playing. */
	public static boolean hide() {
		if (!showing)
			return false;
		handler.removeCallbacks(videoEnd);
		close(true);
		return true;
	}

	private static void close(boolean skipped) {
		showing = false;
		listener.onVideoCompleted(zoneId, skipped);
		listener.onHide();
	}
}
