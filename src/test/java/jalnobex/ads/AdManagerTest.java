/*
 * Drives AdManager with Fake adapters that reflection places straight into its private adapters
 * list, so no ad network is involved. Each test builds a manager through manager or open, calls
 * its show, try and back methods, and reads the fakes' counters. Together they check weighted
 * picking among ready adapters outside the disabled set, the limit on retries, the count, interval
 * and mode gates, and the order in which back presses are offered.
 */
package jalnobex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	/** An adapter whose readiness and answers the test sets; it counts what it is asked to show. */
	static class Fake extends AdAdapter {
		/**
		 * ready feeds all three readiness checks, accepts is what every show call returns, and
		 * takesBack is what onBackPressed returns; shown counts show calls whether or not they
		 * succeed.
		 */
		boolean ready = true, accepts = true, takesBack = false;
		int shown, backPresses;

		Fake(Activity activity, int weight) {
			// No manager is passed, because the fakes never report a reward to one.
			super(activity, weight, null);
		}

		private boolean show() {
			shown++;
			return accepts;
		}

		public boolean isInterstitialReady() { return ready; }
		public boolean showInterstitial(Activity caller, boolean force) { return show(); }
		public boolean isMoreAppsReady() { return ready; }
		public boolean showMoreApps(Activity caller, boolean force) { return show(); }
		public boolean isRewardReady() { return ready; }
		public boolean showReward(boolean force, String placement) { return show(); }
		public void onCreate(Activity caller) {}
		public void onStart(Activity caller) {}
		public void onResume(Activity caller) {}
		public void onPause(Activity caller) {}
		public void onStop(Activity caller) {}
		public void onDestroy(Activity caller) {}

		public boolean onBackPressed(Activity caller) {
			backPresses++;
			return takesBack;
		}
	}

	/**
	 * A class of its own so it can go in a disabled-class set while behaving exactly like Fake.
	 */
	static class OtherFake extends Fake {
		OtherFake(Activity activity, int weight) {
			super(activity, weight);
		}
	}

	@SuppressWarnings("unchecked")
	private static AdManager manager(int adTypeMode, int minRequestCount, long minIntervalMillis, int rewardMode,
			int minRewardCount, int activityMode, int activityInterval, Fake... fakes) throws Exception {
		// The fourth constructor argument is always zero here; the others map one to one onto this
		// helper's parameters.
		AdManager manager = new AdManager(adTypeMode, minRequestCount, minIntervalMillis, 0, rewardMode,
				minRewardCount, activityMode, activityInterval);
		// Fills the private list directly instead of going through the add methods that take
		// network keys.
		Field adapters = AdManager.class.getDeclaredField("adapters");
		adapters.setAccessible(true);
		((ArrayList<AdAdapter>) adapters.get(manager)).addAll(Arrays.asList(fakes));
		return manager;
	}

	private static AdManager open(Fake... fakes) throws Exception {
		// Every mode 0 and no count, interval or activity gap, so nothing gates a show.
		return manager(0, 0, 0, 0, 0, 0, 0, fakes);
	}

	@Test
	public void theWeightedChoiceFollowsWeightsAmongReadyEnabledAdapters() throws Exception {
		Fake heavy = new Fake(activity, 3), light = new Fake(activity, 1);
		Fake unready = new Fake(activity, 100), disabled = new OtherFake(activity, 100);
		unready.ready = false;
		AdManager manager = open(heavy, unready, light, disabled);
		// The disabled set is matched by class, so it leaves out OtherFake without affecting the
		// Fake instances.
		HashSet<Class> disabledClasses = new HashSet<Class>(List.of(OtherFake.class));

		for (int i = 0; i < 4000; i++) {
			assertTrue(manager.showInterstitial(activity, disabledClasses));
			assertTrue(manager.showRewarded("menu", disabledClasses));
		}
		assertEquals(0, unready.shown + disabled.shown);
		// Only heavy (3) and light (1) are eligible, so heavy should take 3 of every 4 picks: 0.75
		// of 8000 shows, checked within 0.7 to 0.8. The weight-100 adapters must never be picked.
		double heavyShare = heavy.shown / 8000.0;
		assertTrue(heavyShare > 0.7 && heavyShare < 0.8);

		// More apps leave no adapter class out.
		heavy.ready = light.ready = false;
		// showMoreApps takes no disabled set, so the disabled adapter, now the only ready one, is
		// shown; once it is unready too, nothing shows.
		assertTrue(manager.showMoreApps(activity));
		assertEquals(1, disabled.shown);
		disabled.ready = false;
		assertFalse(manager.showMoreApps(activity));
	}

	@Test
	public void aDecliningAdapterIsAskedFiveTimesThenNothingShows() throws Exception {
		Fake declining = new Fake(activity, 1);
		declining.accepts = false;
		AdManager manager = open(declining);

		assertFalse(manager.showInterstitial(activity, null));
		assertFalse(manager.showMoreApps(activity));
		assertFalse(manager.showRewarded("menu", null));
		// Each of the three calls asks the lone adapter five times before giving up: 3 × 5 = 15.
		assertEquals(15, declining.shown);
	}

	@Test
	public void interstitialsWaitForTheRequestCountAndTheIntervalUnlessForced() throws Exception {
		Fake fake = new Fake(activity, 1);
		// Three requests and 60 seconds between shows: the third try shows, the next four fail
		// inside the interval, and showInterstitial forces a show past both gates.
		AdManager manager = manager(0, 3, 60000, 0, 0, 0, 0, fake);

		assertFalse(manager.tryShowInterstitial(activity, null));
		assertFalse(manager.tryShowInterstitial(activity, null));
		assertTrue(manager.tryShowInterstitial(activity, null));
		for (int i = 0; i < 4; i++)
			assertFalse(manager.tryShowInterstitial(activity, null));
		assertTrue(manager.showInterstitial(activity, null));
		assertEquals(2, fake.shown);

		// Mode 1 turns interstitials off, and then even the forced call shows nothing.
		AdManager off = manager(1, 0, 0, 0, 0, 0, 0, fake);
		assertFalse(off.showInterstitial(activity, null));
		assertEquals(2, fake.shown);
	}

	@Test
	public void rewardedVideoFollowsItsModeAndCount() throws Exception {
		Fake fake = new Fake(activity, 1);
		// A minimum reward count of 2: after the first success, which the loop waits for, every
		// second try shows.
		AdManager manager = manager(0, 0, 0, 0, 2, 0, 0, fake);
		while (!manager.tryShowRewarded("menu", null)) ;

		assertFalse(manager.tryShowRewarded("menu", null));
		assertTrue(manager.tryShowRewarded("menu", null));

		// Reward mode 1 refuses without asking the adapter, so its shown count stays put.
		AdManager off = manager(0, 0, 0, 1, 0, 0, 0, fake);
		int shown = fake.shown;
		assertFalse(off.tryShowRewarded("menu", null));
		assertEquals(shown, fake.shown);
	}

	@Test
	public void activityAdsShowEveryIntervalActivities() throws Exception {
		Fake fake = new Fake(activity, 1);
		// An activity interval of 3: after the first show, the next two activities show nothing
		// and the third shows.
		AdManager manager = manager(0, 0, 0, 0, 0, 0, 3, fake);
		while (!manager.showOnActivity(activity)) ;

		assertFalse(manager.showOnActivity(activity));
		assertFalse(manager.showOnActivity(activity));
		assertTrue(manager.showOnActivity(activity));

		// Activity mode 1 turns per-activity ads off.
		AdManager off = manager(0, 0, 0, 0, 0, 1, 0, fake);
		assertFalse(off.showOnActivity(activity));
	}

	@Test
	public void backStopsAtTheFirstAdapterThatTakesIt() throws Exception {
		Fake first = new Fake(activity, 1), taker = new Fake(activity, 1), last = new Fake(activity, 1);
		taker.takesBack = true;
		// Back is offered in list order and stops at the first adapter that takes it, so last is
		// never asked.
		AdManager manager = open(first, taker, last);

		assertTrue(manager.onBackPressed(activity));
		assertEquals(1, first.backPresses);
		assertEquals(1, taker.backPresses);
		assertEquals(0, last.backPresses);

		taker.takesBack = false;
		// When no adapter takes it, all three are asked and the manager answers false.
		assertFalse(manager.onBackPressed(activity));
		assertEquals(1, last.backPresses);
	}
}
