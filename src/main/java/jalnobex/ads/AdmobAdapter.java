/*
 * Serves AdMob banners and interstitials through the adapter interface; its more-apps and rewarded
 * methods always return false. The interstitial unit ids form a ring: each load fills the slot at
 * interstitialIndex and then advances the index, and readiness and showing use the slot loaded
 * just before it, so a new load starts right after each show. The banner view and its owner are
 * static, so every instance shares them, and they are released only when the owning activity is
 * destroyed.
 */
package jalnobex.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAdapter extends AdAdapter {
	private InterstitialAd[] interstitials;
	static String bannerUnitId;
	static String[] interstitialUnitIds;
	private int interstitialIndex = 0;
	private static AdView bannerView = null;
	private static Object bannerOwner = null;
	private static final String testDeviceId = null;
	
	private AdRequest buildRequest(String deviceId) {
		if(deviceId == null)
			return new AdRequest.Builder().build();
		return new AdRequest.Builder().addTestDevice(deviceId).build();
	}
	
	public AdView createBanner(Object owner, boolean loadAd) {
		// Only the first call builds the banner; later calls return the same view and ignore both
		// owner and loadAd.
		if(bannerView == null) {
			bannerOwner = owner;
			bannerView = new AdView(context);
			bannerView.setAdSize(AdSize.SMART_BANNER);
			bannerView.setAdUnitId(bannerUnitId);
			bannerView.setBackgroundColor(Color.BLACK);
			bannerView.setVisibility(View.VISIBLE);
			if(loadAd)
				bannerView.loadAd(buildRequest(testDeviceId));
		}
		return bannerView;
	}

	public AdmobAdapter(Activity context, int weight, AdManager manager, String bannerUnitId, 
			String[] interstitialUnitIds) {
		super(context, weight, manager);
		interstitialIndex = 0;
		
		// A null banner id skips the banner and leaves any id stored earlier in the static field.
		if(bannerUnitId!=null) {
			AdmobAdapter.bannerUnitId = bannerUnitId;
			initBanner();
		}
		
		if(interstitialUnitIds!=null) {
			AdmobAdapter.interstitialUnitIds = interstitialUnitIds;
			
			//interstitials
			interstitials = new InterstitialAd[AdmobAdapter.interstitialUnitIds.length];
			
			for(int i = 0; i < AdmobAdapter.interstitialUnitIds.length; i++) {
				interstitials[i] = new InterstitialAd(context);
				interstitials[i].setAdUnitId(AdmobAdapter.interstitialUnitIds[i]);
			}
			loadNextInterstitial();
		}
	}
	
	@Override
	public boolean isInterstitialReady() {
		return lastLoadedInterstitial().isLoaded();
	}

	/** The slot loaded most recently, the one just before the index. */
	private InterstitialAd lastLoadedInterstitial() {
		// Adding the length before the modulo keeps the index non-negative: with three ids and
		// interstitialIndex 0 this picks slot 2.
		return interstitials[(interstitialIndex+interstitials.length-1)%interstitials.length];
	}

    @Override
	public boolean showInterstitial(Activity caller, boolean force) {
		// Returns true unconditionally and starts loading the next slot at once.
		lastLoadedInterstitial().show();
		loadNextInterstitial();
		return true;
	}
	
	public void loadNextInterstitial() {
		interstitials[interstitialIndex].loadAd(buildRequest(testDeviceId));
		// Wraps to 0 at the end, so with three ids successive loads leave the index at 1, 2, 0.
		interstitialIndex = ++interstitialIndex == interstitials.length ? 0 : interstitialIndex;
	}

    @Override
	public boolean isMoreAppsReady() {
		return false;
	}
	

    @Override
	public boolean showMoreApps(Activity caller, boolean forced) {
		return false;
	}

    @Override
	public void onCreate(Activity caller) {
		this.activity = caller;
	}

    @Override
	public void onStart(Activity caller) {
		this.activity = caller;
	}

    @Override
	public void onResume(Activity caller) {
		this.activity = caller;
		if(bannerView != null)
			bannerView.resume();
	}

    @Override
	public void onPause(Activity caller) {
		if(bannerView != null)
			bannerView.pause();
	}

    @Override
	public void onStop(Activity caller) {
	}

    @Override
	public void onDestroy(Activity caller) {
		// Only the activity recorded as banner owner can destroy the shared banner; clearing both
		// statics lets the next createBanner build a new one.
		if(caller == bannerOwner && bannerView != null) {
			bannerView.destroy();
			bannerView = null;
			bannerOwner = null;
		}
	}

    @Override
	public boolean onBackPressed(Activity caller) {
		return false;
	}

    @Override
	public boolean isRewardReady() {
		return false;
	}

    @Override
	public boolean showReward(boolean byEvent, String placement) {
		return false;
	}
	
	public void initBanner() {
		createBanner(activity, true);
	}
}
