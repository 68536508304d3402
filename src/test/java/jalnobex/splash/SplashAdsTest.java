/*
 * Runs the Splash menu as a user would. Clicking the bubbles button asks for a rewarded video and
 * the more button asks for more-apps ads. Back first closes an ad on screen, then may show an
 * interstitial, then asks whether to exit. Each test starts a new menu with
 * AdAvailability.provider cleared, so the menu builds a fresh AdManager. The tests check the ad
 * libraries' state flags along with the reward count, toasts, log lines and alert dialogs that
 * result.
 */
package jalnobex.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mobilcore.MobileCore;
import com.unity3d.ads.android.UnityAds;

import java.time.Duration;

import net.musicshooter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import jalnobex.ads.AdAvailability;
import jalnobex.ads.AdmobAdapter;

/** The menu's ads, run as a user would, on the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdsTest {
	private ActivityController<Splash> controller;
	private Splash splash;
	private ImageView bubbles, more;

	@Before
	public void startMenu() {
		// initialize returns early when a provider exists, so without this a test would inherit
		// the previous test's manager and its counts.
		AdAvailability.provider = null;
		controller = Robolectric.buildActivity(Splash.class).setup();
		splash = controller.get();
		// Buttons 3 and 4 are the ones used for videos and for more apps.
		ImageView[] buttons = SplashTest.buttons(splash);
		bubbles = buttons[3];
		more = buttons[4];
	}

	private static void watchToTheEnd() {
		// Lets a playing video of either network run to its end.
		idleMainLooper(Math.max(Chartboost.VIDEO_MILLIS, UnityAds.VIDEO_MILLIS), java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private int rewards() {
		return splash.getSharedPreferences("frozenbubble", 0).getInt("rewards", 0);
	}

	private static CharSequence dialogMessage() {
		// The message of the newest alert dialog, or null when none has been shown.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage();
	}

	@Test
	public void bubblesPlayAVideoThatEarnsACoin() {
		bubbles.performClick();
		watchToTheEnd();

		// One finished video gives one reward, one toast on the menu, one AdAvailability log line
		// and no dialog.
		assertEquals(1, rewards());
		assertEquals(1, ShadowToast.shownToastCount());
		assertSame(splash, ShadowToast.getLatestToast().getView().getContext());
		assertEquals(1, ShadowLog.getLogsForTag("AdAvailability").size());
		assertNull(dialogMessage());
	}

	@Test
	public void aVideoClosedBeforeItsEndEarnsNothing() {
		for (int i = 0; i < 2; i++) {
			// One video of each network: Unity's closes by itself, Chartboost's on back.
			bubbles.performClick();
			// If hide returns false, the video on screen is Chartboost's, and back closes it
			// instead.
			if (!UnityAds.hide())
				splash.onBackPressed();
			// Each early close opens the not-complete dialog; reset clears it so the next pass
			// checks its own.
			assertEquals(splash.getString(R.string.text_video_not_complete), dialogMessage());
			ShadowAlertDialog.reset();
		}
		// Watching afterwards still earns nothing.
		watchToTheEnd();
		assertEquals(0, rewards());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void withNoVideoReadyBubblesSayThereIsNone() {
		// Each network has one video ready, so two clicks use both and the third finds none.
		for (int i = 0; i < 2; i++) {
			bubbles.performClick();
			watchToTheEnd();
		}
		bubbles.performClick();
		watchToTheEnd();

		assertEquals(splash.getString(R.string.text_no_video), dialogMessage());
		assertEquals(2, rewards());
	}

	@Test
	public void moreShowsEachReadyMoreAppsUnit() {
		// Two clicks show Chartboost's more apps page and MobileCore's interstitial, and neither
		// is ready afterwards.
		more.performClick();
		more.performClick();

		assertFalse(Chartboost.hasMoreApps("Default"));
		assertFalse(MobileCore.isInterstitialReady());
	}

	@Test
	public void backClosesAnAdOnScreenFirst() {
		more.performClick();
		more.performClick();
		int interstitials = InterstitialAd.shownCount;

		// Chartboost's more apps page is on screen.
		splash.onBackPressed();

		// Back closed the more apps page, so Chartboost has nothing left to close and its
		// interstitial is still cached. No AdMob interstitial appeared and no exit dialog opened.
		assertFalse(Chartboost.onBackPressed());
		assertTrue(Chartboost.hasInterstitial("Default"));
		assertEquals(interstitials, InterstitialAd.shownCount);
		assertNull(dialogMessage());
	}

	@Test
	public void firstBackShowsAnInterstitial() {
		int admob = InterstitialAd.shownCount;

		splash.onBackPressed();

		// Exactly one interstitial shows, from whichever network. AdMob's shows up in shownCount,
		// Chartboost's in a cache now empty, and MobileCore's in its unit being used.
		int chartboost = Chartboost.hasInterstitial("Default") && Chartboost.hasMoreApps("Default") ? 0 : 1;
		int mobileCore = MobileCore.isInterstitialReady() ? 0 : 1;
		assertEquals(1, InterstitialAd.shownCount - admob + chartboost + mobileCore);
		assertNull(dialogMessage());
	}

	private AlertDialog backToTheExitDialog() {
		ShadowAlertDialog.reset();
		// Up to three presses, stopping at the first dialog, since earlier presses may go to an
		// interstitial.
		for (int i = 0; i < 3 && dialogMessage() == null; i++)
			splash.onBackPressed();
		assertEquals(splash.getString(R.string.sure_exit), dialogMessage());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theExitDialogStaysSharesOrExits() {
		AlertDialog dialog = backToTheExitDialog();
		// Negative closes the dialog and keeps the menu, neutral shares a store link through a
		// chooser, and positive finishes the menu.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(splash.isFinishing());

		backToTheExitDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idleMainLooper();
		Intent chooser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=net.musicshooter"));
		assertFalse(splash.isFinishing());

		backToTheExitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleMainLooper();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theMenusLifecycleReachesEveryNetwork() {
		// At the start Chartboost has all three units cached.
		assertTrue(Chartboost.hasInterstitial("Default") && Chartboost.hasMoreApps("Default") && Chartboost.hasRewardedVideo("Default"));
		// The banner comes from an adapter on the menu's own manager, so the pause and resume
		// below must reach it.
		AdView banner = new AdmobAdapter(splash, 1, AdAvailability.provider, null, null).createBanner(null, false);
		// Two videos, both more-apps units and one back press drain every network.
		for (int i = 0; i < 2; i++) {
			bubbles.performClick();
			watchToTheEnd();
		}
		more.performClick();
		more.performClick();
		splash.onBackPressed(); // closes Chartboost's more apps page
		assertFalse(UnityAds.canShowAds() || MobileCore.isInterstitialReady() || Chartboost.hasRewardedVideo("Default"));

		// Pause pauses the banner; the stop, start and resume cycle unpauses it and readies every
		// network again.
		controller.pause();
		assertTrue(banner.paused);
		controller.stop().start().resume();
		assertFalse(banner.paused);
		// Chartboost caches again on start, Unity fetches for the new activity, MobileCore refreshes on resume.
		assertTrue(Chartboost.hasMoreApps("Default") && Chartboost.hasRewardedVideo("Default"));
		assertTrue(UnityAds.canShowAds());
		assertTrue(MobileCore.isInterstitialReady());

		// A reward shows on the activity that resumed last.
		Splash second = SplashTest.start();
		// The click goes to the first menu's button, yet the toast appears on the second activity.
		bubbles.performClick();
		watchToTheEnd();
		assertSame(second, ShadowToast.getLatestToast().getView().getContext());
	}
}
