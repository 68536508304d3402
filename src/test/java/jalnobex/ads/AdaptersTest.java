/*
 * Exercises each network adapter's own branches against the counters and flags that the library
 * classes expose. AdMob's interstitial rotation and banner ownership are driven directly.
 * Chartboost, Unity and MobileCore are added to an ungated AdManager and reached through its
 * lifecycle and show calls. Rewards are checked in two places: the shared count that AdUtils
 * keeps, and each adapter's credit entry in default preferences.
 */
package jalnobex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.unity3d.ads.android.UnityAds;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each adapter's own branches, on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
	/**
	 * setup runs the activity through create, start and resume, so it can host the dialogs the
	 * adapters open.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * All modes on and no gates, so each show depends only on the adapter's readiness.
	 */
	private final AdManager manager = new AdManager(0, 0, 0, 0, 0, 0, 0, 0);

	private SharedPreferences credits() {
		return PreferenceManager.getDefaultSharedPreferences(activity);
	}

	/**
	 * The count that AdUtils.recordReward raises by one per reward; 0 is the private mode.
	 */
	private int rewards() {
		return activity.getSharedPreferences("frozenbubble", 0).getInt("rewards", 0);
	}

	/**
	 * Counts every dialog shown during the test, which the tests compare with the number of videos
	 * closed early.
	 */
	private static int incompleteDialogs() {
		return ShadowDialog.getShownDialogs().size();
	}

	private static void playToTheEnd() {
		// Advances the main looper past the longer of the two video lengths, so whichever network
		// is playing reaches its end.
		idleMainLooper(Math.max(Chartboost.VIDEO_MILLIS, UnityAds.VIDEO_MILLIS), TimeUnit.MILLISECONDS);
	}

	@Test
	public void admobRotatesOverOneTwoOrThreeInterstitialSlots() {
		// Four shows per size make the rotation wrap for one, two and three slots, and each show
		// must still raise the shared count by exactly one.
		String[][] units = { { "only" }, { "first", "second" }, { "first", "second", "third" } };
		for (String[] ids : units) {
			AdmobAdapter admob = new AdmobAdapter(activity, 1, manager, null, ids);
			int shown = InterstitialAd.shownCount;
			for (int i = 1; i <= 4; i++) {
				assertTrue(admob.isInterstitialReady());
				assertTrue(admob.showInterstitial(activity, false));
				assertEquals(shown + i, InterstitialAd.shownCount);
			}
		}
	}

	@Test
	public void admobKeepsItsBannerUntilItsOwnerIsDestroyed() {
		Activity other = Robolectric.buildActivity(Activity.class).get();
		AdmobAdapter admob = new AdmobAdapter(activity, 1, manager, "banner", null);
		// A destroy with a null activity before any banner exists must return without effect.
		admob.onDestroy(null);

		AdView banner = admob.createBanner(activity, true);
		assertTrue(banner.loaded);
		// A request from another activity gets the same banner, and that activity can pause and
		// resume it but not destroy it; only the owner's destroy does.
		assertSame(banner, admob.createBanner(other, true));
		admob.onDestroy(other);
		assertFalse(banner.destroyed);
		admob.onPause(other);
		assertTrue(banner.paused);
		admob.onResume(other);
		assertFalse(banner.paused);
		admob.onDestroy(activity);
		assertTrue(banner.destroyed);
	}

	@Test
	public void chartboostReportsEachDisplayedVideoOnce() {
		manager.addChartboost(activity, 1, "app", "signature", false, true, false);
		manager.onActivityResume(activity);
		// Baselines are read before any video plays, so the checks compare against them and not
		// against zero.
		float credits = credits().getFloat("chartboost_video_credits", 0);
		int rewards = rewards();

		// Each start readies one video: once the first has played out, the next request fails
		// until another start.
		manager.onActivityStart(activity);
		assertTrue(manager.showRewarded("menu", null));
		playToTheEnd();
		assertEquals(rewards + 1, rewards());
		assertEquals(0, incompleteDialogs());
		assertEquals(credits + 1, credits().getFloat("chartboost_video_credits", 0), 0);

		assertFalse(manager.showRewarded("menu", null));
		manager.onActivityStart(activity);
		assertTrue(manager.showRewarded("menu", null));
		// Back closes the second video early, which opens one dialog and moves neither the reward
		// count nor the credits.
		assertTrue(manager.onBackPressed(activity));
		playToTheEnd();
		assertEquals(1, incompleteDialogs());
		assertEquals(rewards + 1, rewards());
		assertEquals(credits + 1, credits().getFloat("chartboost_video_credits", 0), 0);
	}

	@Test
	public void unityRewardsOnlyAFullView() {
		manager.addUnity(activity, 1, "game", "zone", "zone");
		manager.onActivityResume(activity);
		float credits = credits().getFloat("unity_ads_video_credits", 0);
		int rewards = rewards();

		assertTrue(manager.showRewarded("menu", null));
		// hide closes the Unity video before its end, which opens one dialog and earns no reward.
		assertTrue(UnityAds.hide());
		assertEquals(1, incompleteDialogs());
		assertEquals(rewards, rewards());

		// After another start, a full play adds one reward and one credit and opens no second
		// dialog.
		manager.onActivityStart(activity);
		assertTrue(manager.showRewarded("menu", null));
		playToTheEnd();
		assertEquals(1, incompleteDialogs());
		assertEquals(rewards + 1, rewards());
		assertEquals(credits + 1, credits().getFloat("unity_ads_video_credits", 0), 0);
	}

	@Test
	public void mobileCoreShowsMoreAppsThroughItsInterstitial() {
		manager.addMobileCore(activity, 1, "hash", MobileCore.AD_UNITS.INTERSTITIAL);
		// The first more-apps request uses up MobileCore's interstitial, the second fails, and
		// resume readies it again.
		assertTrue(manager.showMoreApps(activity));
		assertFalse(MobileCore.isInterstitialReady());
		assertFalse(manager.showMoreApps(activity));
		manager.onActivityResume(activity);
		assertTrue(manager.showMoreApps(activity));

		// After the show above used the unit, adding MobileCore to a second manager with no ad
		// unit argument leaves this manager's request failing.
		new AdManager(0, 0, 0, 0, 0, 0, 0, 0).addMobileCore(activity, 1, "hash");
		assertFalse(manager.showMoreApps(activity));
	}
}
