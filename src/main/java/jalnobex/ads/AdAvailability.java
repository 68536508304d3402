package jalnobex.ads;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ironsource.mobilcore.MobileCore;

import java.util.HashSet;

import jalnobex.sound.SoundPlayer;
import jalnobex.ui.DebugLog;

/**
 * Static face of the ad layer: creates the program's AdManager once and answers false for every
 * request while there is none.
 */
public class AdAvailability {
	/**
	 * Static and shared by every activity; tests set it back to null to start from no manager.
	 */
	public static AdManager provider = null;

	private static final String CHARTBOOST_APP_ID = "chartboost-app-id";
	private static final String CHARTBOOST_APP_SIGNATURE = "chartboost-app-signature";
	private static final String ADMOB_BANNER_ID = "admob-banner-unit";
	private static final String[] ADMOB_INTERSTITIAL_IDS = { "admob-interstitial-unit-1", "admob-interstitial-unit-2" };
	private static final String UNITY_GAME_ID = "unity-game-id";
	private static final String UNITY_ZONE_ID = "rewardedVideoZone";
	private static final String UNITY_ZONE_NAME = "rewardedVideoZone";
	private static final String MOBILECORE_DEV_HASH = "mobilecore-dev-hash";

	public static void initialize(Activity activity) {
		// Only the first call builds the manager, so a second activity never adds the networks
		// again.
		if (provider != null)
			return;
		// Interstitials, rewarded video and per-activity ads on (mode 0), with no count or
		// interval to wait for.
		provider = new AdManager(0, 0, 0, 0, 0, 0, 0, 0);
		// Every network gets weight 1, so each ready one has an equal share of the weighted
		// choice.
		provider.addChartboost(activity, 1, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE, true, true, true);
		provider.addAdmob(activity, 1, ADMOB_BANNER_ID, ADMOB_INTERSTITIAL_IDS);
		provider.addUnity(activity, 1, UNITY_GAME_ID, UNITY_ZONE_ID, UNITY_ZONE_NAME);
		provider.addMobileCore(activity, 1, MOBILECORE_DEV_HASH, MobileCore.AD_UNITS.INTERSTITIAL);
	}

	/** Readies the sound player that the reward toast plays through. */
	@SuppressWarnings("deprecation")
	public static void prepare(Activity activity) {
		// The application context outlives the activity, so the player keeps no activity alive.
		SoundPlayer.context = activity.getApplicationContext();
		// An existing pool from an earlier call is kept.
		if (SoundPlayer.soundPool == null)
			SoundPlayer.soundPool = new SoundPool(SoundPlayer.defaultMaxStreams, AudioManager.STREAM_MUSIC, 0);
	}

	public static boolean closeVisibleAd(Activity caller) {
		return provider != null && provider.onBackPressed(caller);
	}

	public static boolean showInterstitial(Activity caller, HashSet<Class> disabledAdapters) {
		return provider != null && provider.showInterstitial(caller, disabledAdapters);
	}

	/** Answers whether a rewarded video now shows. */
	public static boolean isRewardedVideoAvailable(Activity caller, String placement, HashSet<Class> skipAdRequestForClasses) {
		// tryShowRewarded shows the video when it can, so asking here also plays it.
		return provider != null && provider.tryShowRewarded(placement, skipAdRequestForClasses);
	}

	public static void reportReward(int type, float amount, String placement) {
		// Only logs the reward; SplashAdsTest expects exactly one line under this tag per reward.
		DebugLog.log("AdAvailability", "reward type " + type + ", amount " + amount + ", placement " + placement);
	}
}
