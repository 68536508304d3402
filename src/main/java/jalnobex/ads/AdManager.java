/*
 * Coordinates several ad-network adapters and picks one at random, weighted, whenever an
 * interstitial, a more-apps screen or a rewarded video is to be shown. The add methods build each
 * adapter with this manager as its callback target and append it to a list; every selection and
 * lifecycle walk follows that list order. The gating counters and timers are static, so all
 * AdManager instances share them and they outlive any single manager. Adapters report finished
 * rewarded videos back through onReward, which needs onActivityResume to have run with a non-null
 * activity first.
 */
package jalnobex.ads;

import android.app.Activity;

import com.ironsource.mobilcore.MobileCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import net.musicshooter.R;

import jalnobex.splash.AdUtils;
import jalnobex.ui.AppUtils;

public class AdManager {
	private ArrayList<AdAdapter> adapters;
	private AdmobAdapter admobAdapter;
	private ChartboostAdapter chartboostAdapter;
    private MobileCoreAdapter mobileCoreAdapter;
    private UnityAdapter unityAdapter;
	private Activity activity;
	/**
	 * Only the value 0 lets tryShowInterstitial reach the adapters; rewardMode and activityMode
	 * below gate rewards and more-apps the same way.
	 */
	private static int adTypeMode;
	private static long minIntervalMillis;
	private static long lastShownTime;
	private static int minRequestCount = 0;
	private static int minRewardCount = 0;
	private static int requestCount = 0;
	private static int rewardCount = 0;
	private static int rewardMode;
	private static int activityMode;
	private static int interstitialInterval;
	private static int activityCount = 0;
	private Random random = new Random();
	
	/**
	 * Writes the shared static settings, so the last manager built decides them for all. A
	 * negative offset leaves requestCount as it was; otherwise the count starts at offset, e.g.
	 * offset 2 with minRequestCount 3 makes the next tryShowInterstitial call eligible.
	 */
	public AdManager(int adTypeMode, int minRequestCount, long minIntervalMillis, int offset, int rewardMode,
			int minRewardCount, int activityMode, int interstitialInterval) {
		this.adTypeMode = adTypeMode;
		this.minRequestCount = minRequestCount;
		this.minIntervalMillis = minIntervalMillis;
		this.rewardMode = rewardMode;
		this.minRewardCount = minRewardCount;
		this.activityMode = activityMode;
		this.interstitialInterval = interstitialInterval;
		if(offset >= 0)
			requestCount = offset;
		
		adapters = new ArrayList<AdAdapter>();
	}
	
	public void addChartboost(Activity activity, int weight, String appID, String appSignature, boolean cacheOnStartInterstitial,
			boolean cacheOnStartVideo, boolean cacheOnStartMoreApps) {
		chartboostAdapter = new ChartboostAdapter(activity, weight, this, appID, appSignature, cacheOnStartInterstitial,
                cacheOnStartVideo, cacheOnStartMoreApps);
		adapters.add(chartboostAdapter);
	}

    public void addUnity(Activity activity, int weight, String gameId, String zoneId, String zoneName) {
        unityAdapter = new UnityAdapter(activity, weight, this, gameId, zoneId, zoneName);
        adapters.add(unityAdapter);
    }
	
	public void addAdmob(Activity activity, int weight, String bannerUnitID, String[] interstitialUnitIDs){
		admobAdapter = new AdmobAdapter(activity, weight, this, bannerUnitID, interstitialUnitIDs);
		adapters.add(admobAdapter);
	}

    public void addMobileCore(Activity activity, int weight, String devHash, MobileCore.AD_UNITS... adUnits) {
        mobileCoreAdapter = new MobileCoreAdapter(activity, weight, this, devHash, adUnits);
        adapters.add(mobileCoreAdapter);
    }
	
	public boolean showInterstitial(Activity caller, HashSet<Class> disabledAdapters) {
		// Opens both gates: 999999999 plus the increment meets any smaller minRequestCount, and an
		// interval measured from zero spans the whole clock, so only adTypeMode and adapter
		// readiness can still block the show.
		requestCount = 999999999;
		lastShownTime = 0;
		return tryShowInterstitial(caller, disabledAdapters);
	}
	
	public boolean tryShowInterstitial(Activity caller, HashSet<Class> disabledAdapters) {
		boolean shown = false;
		try {
			// Counted before the interval check, so calls rejected by the interval still move
			// toward minRequestCount. With minRequestCount 3 and a reset count, calls return
			// false, false, then attempt a show on the third.
			requestCount++;
			if(System.currentTimeMillis() - lastShownTime < minIntervalMillis)
				return false;
			if(adTypeMode == 0 && requestCount >= minRequestCount) {
				shown = showFromAdapters(caller, disabledAdapters);
				if(shown) {
					// Both gates reset only after a successful show; a failed attempt keeps the
					// count, so the next call tries again.
					requestCount = 0;
					lastShownTime = System.currentTimeMillis();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return shown;
	}
	
	private boolean showFromAdapters(Activity caller, HashSet<Class> disabledAdapters) {
		if(adapters==null || adapters.size() == 0)
			return false;
		int[] indices = new int[adapters.size()];
		int count = 0;
		int totalWeight = 0;
		for(int n = 0; n < adapters.size(); n++) 
			if((disabledAdapters==null||!disabledAdapters.contains(adapters.get(n).getClass())) && adapters.get(n).isInterstitialReady()) {
				indices[count++] = n;
				totalWeight += adapters.get(n).weight;
			}
		if(count == 0)
			return false;
		// weighted random pick, up to 5 attempts
		for(int n = 0; n < 5; n++) {
			// Each attempt draws afresh from [0, totalWeight), and adapters own consecutive ranges
			// in list order. With ready weights 3 and 1, values 0 to 2 pick the first and 3 picks
			// the second, giving 3:1 odds. A total of zero makes nextInt throw.
			int randVal = random.nextInt(totalWeight);
			int weightSum = 0;
			for(int i = 0; i < count; i++) {
				if(adapters.get(indices[i]).weight + weightSum <= randVal) {
					weightSum += adapters.get(indices[i]).weight;
					continue;
				}
				if(adapters.get(indices[i]).showInterstitial(caller, true))
					return true;
                // A pick that fails to show ends this attempt, and the outer loop draws again, so
                // the same adapter can be picked more than once.
                break;
			}
		}
		return false;
	}
	
	public boolean showOnActivity(Activity caller) {
        boolean shown = false;
		// The count advances only while activityMode is 0, because the increment sits after the
		// short-circuit check; it resets only when something was shown.
		if(activityMode == 0 && ++activityCount >= interstitialInterval) {
			shown = showMoreApps(caller);
			if(shown)
				activityCount = 0;
		}
        return shown;
	}

    /**
     * Uses the same weighted pick as interstitials but has no disabled set and no try block, so an
     * adapter exception reaches the caller.
     */
    public boolean showMoreApps(Activity caller) {
        if(adapters==null || adapters.size()==0)
            return false;
        int[] indices = new int[adapters.size()];
        int count = 0;
        int totalWeight = 0;
        for(int i=0; i<adapters.size(); i++) {
            if(adapters.get(i).isMoreAppsReady()) {
                indices[count++] = i;
                totalWeight += adapters.get(i).weight;
            }
        }
        if(count == 0)
            return false;
        for(int n=0; n<5; n++) {
            int randVal = random.nextInt(totalWeight);
            int weightSum = 0;
            for(int i=0; i<count; i++) {
                if(adapters.get(indices[i]).weight + weightSum <= randVal) {
                    weightSum += adapters.get(indices[i]).weight;
                    continue;
                }
                if(adapters.get(indices[i]).showMoreApps(caller, true))
                    return true;
                break;
            }
        }
        return false;
    }
	
	public boolean tryShowRewarded(String placement, HashSet<Class> disabledAdapters) {
		boolean shown = false;

		// As with activities, rewardCount grows only in mode 0 and resets only after a shown
		// video.
		if(rewardMode == 0 && ++rewardCount >= minRewardCount) {
			shown = showRewarded(placement, disabledAdapters);
			if(shown)
				rewardCount = 0;
		}
		
		return shown;
	}
	
	public boolean showRewarded(String placement, HashSet<Class> disabledAdapters) {
		if(adapters==null || adapters.size()==0)
			return false;
		int[] indices = new int[adapters.size()];
		int count = 0;
		int totalWeight = 0;
		for(int n = 0; n < adapters.size(); n++) 
			if((disabledAdapters==null||!disabledAdapters.contains(adapters.get(n).getClass()))&& adapters.get(n).isRewardReady()) {
				indices[count++] = n;
				// Rewarded picks weigh adapters by rewardWeight instead of their interstitial
				// weight.
				totalWeight += adapters.get(n).rewardWeight();
			}
		if(count == 0)
			return false;
		for(int n = 0; n < 5; n++) {
			int randVal = random.nextInt(totalWeight);
			int weightSum = 0;
			for(int i = 0; i < count; i++) {
				if(adapters.get(indices[i]).rewardWeight() + weightSum <= randVal) {
					weightSum += adapters.get(indices[i]).rewardWeight();
					continue;
				}
				if(adapters.get(indices[i]).showReward(true, placement))
					return true;
                break;
			}
		}
		return false;
	}
	
	public void onActivityCreate(Activity caller) {
		for(int n = 0; n < adapters.size(); n++)
			adapters.get(n).onCreate(caller);
	}
	
	public void onActivityStart(Activity caller) {
		for(int n = 0; n < adapters.size(); n++) 
			adapters.get(n).onStart(caller);
	}
	
	public void onActivityResume(Activity caller) {
		// Keeps the resumed activity for the toasts and dialogs in onReward; a null caller keeps
		// the previous one.
		if(caller!=null)
			activity = caller;
		for(int n = 0; n < adapters.size(); n++)
			adapters.get(n).onResume(caller);
	}
	
	public void onActivityPause(Activity caller) {
		for(int n = 0; n < adapters.size(); n++) 
			adapters.get(n).onPause(caller);
	}
	
	public void onActivityStop(Activity caller) {
		for(int n = 0; n < adapters.size(); n++)
			adapters.get(n).onStop(caller);
	}
	
	public void onActivityDestroy(Activity caller) {
		for(int n = 0; n < adapters.size(); n++)
			adapters.get(n).onDestroy(caller);
	}
	
	public boolean onBackPressed(Activity caller) {
		boolean processed = false;
		// Stops at the first adapter that consumes the press, so the adapters after it never see
		// it.
		for(int n = 0; n < adapters.size(); n++) 
			if(adapters.get(n).onBackPressed(caller)) {
				processed = true;
				break;
			}
		return processed;
	}

    // type 0: video watched to the end, type 1: video not completed
    public void onReward(int type, float amount, String placement){
        // Types other than 0 and 1 do nothing. The amount reaches only reportReward, while the
        // toast always shows 1.0.
        if(type == 0) {
            AppUtils.showCoinToast(activity, 1.0F, true);
            AdUtils.recordReward(activity);
            AdAvailability.reportReward(type, amount, placement);
        }
        else if(type == 1) {
            String title = activity.getString(R.string.rewarded_video_title);
            String message = activity.getString(R.string.text_video_not_complete);
            String positive = activity.getString(R.string.close);
            AppUtils.createSimpleDialog(activity, true, title, message, positive, null).show();
        }
    }
}
