package jalnobex.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of the ad network adapters that AdManager picks from.
 */
public abstract class AdAdapter {
	/** The activity the adapter was built with. */
	protected Activity context;
	/** Left unset here; the adapters that need it set it from the lifecycle calls. */
	protected Activity activity;
	/**
	 * Relative share of this adapter in the manager's weighted choice: in AdManagerTest, weights 3
	 * and 1 give the first about three shows in four.
	 */
	protected int weight;
	/** The manager that rewards are reported to. */
	protected AdManager manager;
	protected String placement;
	/** Holds the adapters' stored credit counts. */
	protected SharedPreferences preferences;

	public AdAdapter(Activity context, int weight, AdManager manager) {
		this.context = context;
		this.weight = weight;
		this.manager = manager;
		// Default preferences of the context, the same file AdaptersTest reads the video credit
		// counts from.
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** Weight of this adapter's rewarded video, which is its ordinary weight. */
	public int rewardWeight() {
		return weight;
	}

	public abstract boolean isInterstitialReady();

	/**
	 * Returns whether the ad showed; a false answer makes the manager ask again, five asks per
	 * request in AdManagerTest.
	 */
	public abstract boolean showInterstitial(Activity caller, boolean force);

	public abstract boolean isMoreAppsReady();

	public abstract boolean showMoreApps(Activity caller, boolean force);

	public abstract boolean isRewardReady();

	public abstract boolean showReward(boolean force, String placement);

	public abstract void onCreate(Activity caller);

	public abstract void onStart(Activity caller);

	public abstract void onResume(Activity caller);

	public abstract void onPause(Activity caller);

	public abstract void onStop(Activity caller);

	public abstract void onDestroy(Activity caller);

	/**
	 * True means this adapter took the press, and the manager asks no adapter after it.
	 */
	public abstract boolean onBackPressed(Activity caller);
}
