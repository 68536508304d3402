/*
 * Wraps the Chartboost SDK as an adapter for interstitials, more-apps pages and rewarded videos;
 * every call is static and uses the "Default" location. The constructor starts the SDK and
 * installs an inner delegate that allows every request and display, logs each event, and turns
 * rewarded-video events into calls to the manager's onReward. The lifecycle methods forward to the
 * matching SDK calls, and onStart also caches the ad kinds chosen by the constructor flags.
 */
package jalnobex.ads;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import java.util.Random;

public class ChartboostAdapter extends AdAdapter {
	private ChartboostDelegate delegate;
	private boolean cacheInterstitialOnStart;
	private boolean cacheVideoOnStart;
	private boolean cacheMoreAppsOnStart;
	private Random random = new Random();
	
	public ChartboostAdapter(Activity activity, int weight, AdManager manager, String appID, String appSignature, boolean cacheInterstitialOnStart, 
			boolean cacheVideoOnStart, boolean cacheMoreAppsOnStart) {
		super(activity, weight, manager);
		this.cacheInterstitialOnStart = cacheInterstitialOnStart;
		this.cacheVideoOnStart = cacheVideoOnStart;
		this.cacheMoreAppsOnStart = cacheMoreAppsOnStart;
		Chartboost.startWithAppId(activity, appID, appSignature);
        delegate = new ChartboostListener();
		// The delegate is set through a static call, so the most recently built ChartboostAdapter
		// receives all SDK callbacks.
		Chartboost.setDelegate(delegate);
	}
	
	@Override
	public boolean isInterstitialReady() {
		// Counts as ready when either an interstitial or a more-apps page is cached, because
		// showInterstitial can fall back to the latter.
		return Chartboost.hasInterstitial("Default") || Chartboost.hasMoreApps("Default");
	}

    @Override
	public boolean showInterstitial(Activity caller, boolean force) {
		// When a more-apps page is cached, it is chosen one time in five (nextInt(5) == 0);
		// otherwise a cached interstitial is shown, with more-apps as the fallback. Returns true
		// even if no branch ran.
		if(Chartboost.hasMoreApps("Default") && random.nextInt(5) == 0){
			showMoreApps(caller, force);
		} else if(Chartboost.hasInterstitial("Default")){
			Chartboost.showInterstitial("Default");
		} else if(Chartboost.hasMoreApps("Default")){
			showMoreApps(caller, force);
		}
		return true;
	}
	
	public void cacheInterstitial() {
		Chartboost.cacheInterstitial("Default");
	}
	
	@Override
	public boolean isMoreAppsReady() {
		return Chartboost.hasMoreApps("Default");
	}
	
	public void cacheMoreApps() {
		Chartboost.cacheMoreApps("Default");
	}
	
	@Override
	public boolean showMoreApps(Activity caller, boolean force) {
		// Returns true without checking the cache; AdManager checks isMoreAppsReady before picking
		// this adapter.
		Chartboost.showMoreApps("Default");
		return true;
	}
	
	public boolean hasRewardedVideo() {
		return Chartboost.hasRewardedVideo("Default");
	}
	
	public void cacheRewardedVideo() {
		Chartboost.cacheRewardedVideo("Default");
	}
	
	public boolean showRewardedVideo(boolean force, String placement) {
        // Stored so the delegate can pass the placement to onReward when the video ends.
        this.placement = placement;
		Chartboost.showRewardedVideo("Default");
		return true;
	}

    @Override
	public boolean isRewardReady() {
		return hasRewardedVideo();
	}

    @Override
	public boolean showReward(boolean force, String placement) {
		return showRewardedVideo(force, placement);
	}

    @Override
	public void onCreate(Activity caller) {
		// A null caller falls back to the inherited context; every lifecycle method below except
		// onBackPressed follows the same rule.
		if(caller == null)
			caller = context;
		Chartboost.onCreate(caller);
	}

    @Override
	public void onStart(Activity caller) {
		if(caller == null)
			caller = context;
		Chartboost.onStart(caller);
		
		// Caching runs on every start, so each return to the foreground requests the selected
		// kinds again.
		if(cacheInterstitialOnStart)
			cacheInterstitial();
		if(cacheVideoOnStart)
			cacheRewardedVideo();
		if(cacheMoreAppsOnStart)
			cacheMoreApps();
	}

    @Override
	public void onResume(Activity caller) {
		if(caller == null)
			caller = context;
		Chartboost.onResume(caller);
	}

    @Override
	public void onPause(Activity caller) {
		if(caller == null)
			caller = context;
		Chartboost.onPause(caller);
	}

    @Override
	public void onStop(Activity caller) {
		if(caller == null)
			caller = context;
		Chartboost.onStop(caller);
	}

    @Override
	public void onDestroy(Activity caller) {
		if(caller == null)
			caller = context;
		Chartboost.onDestroy(caller);
	}

    @Override
	public boolean onBackPressed(Activity caller) {
		// Returns whether the SDK consumed the press, which decides whether AdManager lets later
		// adapters see it.
		return Chartboost.onBackPressed();
	}
	
	class ChartboostListener extends ChartboostDelegate{
        /**
         * Set when a rewarded video is displayed and cleared by completion, dismissal or close, so
         * each display produces at most one onReward call.
         */
        private boolean rewarded = false;
		
		@Override
		public boolean shouldRequestInterstitial (String location) {
		        Log.i("ChartboostDelgate", "SHOULD REQUEST INTERSTITIAL '" + (location != null ? location : "null"));
		        // Returning true lets the SDK request for any location; each should method below
		        // also returns true, so nothing is filtered.
		        return true;
		    }
		   
		@Override
		public boolean shouldDisplayInterstitial (String location) {
		        Log.i("ChartboostDelgate", "SHOULD DISPLAY INTERSTITIAL '" + (location != null ? location : "null"));
		        return true;
		    }
		   
		@Override
		public void didCacheInterstitial (String location) {
		        Log.i("ChartboostDelgate", "DID CACHE INTERSTITIAL '" + (location != null ? location : "null"));
		    }
		   
		@Override
		public void didFailToLoadInterstitial (String location, CBError.CBImpressionError error) {
		        Log.i("ChartboostDelgate", "DID FAIL TO LOAD INTERSTITIAL '" + (location != null ? location : "null") + " Error: "+ error.name());
		}
		
		@Override
		public void didDismissInterstitial (String location) {
		        Log.i("ChartboostDelgate", "DID DISMISS INTERSTITIAL: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didCloseInterstitial (String location) {
		        Log.i("ChartboostDelgate", "DID CLOSE INTERSTITIAL: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didClickInterstitial (String location) {
		        Log.i("ChartboostDelgate", "DID CLICK INTERSTITIAL: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didDisplayInterstitial (String location) {
		        Log.i("ChartboostDelgate", "DID DISPLAY INTERSTITIAL: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public boolean shouldRequestMoreApps (String location) {
		        Log.i("ChartboostDelgate", "SHOULD REQUEST MORE APPS: " + (location != null ? location : "null"));
		        return true;
		    }
		 
		@Override
		public boolean shouldDisplayMoreApps (String location) {
		        Log.i("ChartboostDelgate", "SHOULD DISPLAY MORE APPS: " + (location != null ? location : "null"));
		        return true;
		    }
		 
		@Override
		public void didFailToLoadMoreApps (String location, CBError.CBImpressionError error) {
		        Log.i("ChartboostDelgate", "DID FAIL TO LOAD MOREAPPS " + (location != null ? location : "null") + " Error: "+ error.name());
		    }
		 
		@Override
		public void didCacheMoreApps (String location) {
		        Log.i("ChartboostDelgate", "DID CACHE MORE APPS: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didDismissMoreApps (String location){
		        Log.i("ChartboostDelgate", "DID DISMISS MORE APPS " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didCloseMoreApps (String location) {
		        Log.i("ChartboostDelgate", "DID CLOSE MORE APPS: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didClickMoreApps (String location) {
		        Log.i("ChartboostDelgate", "DID CLICK MORE APPS: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didDisplayMoreApps (String location) {
		        Log.i("ChartboostDelgate", "DID DISPLAY MORE APPS: " + (location != null ? location : "null"));
		    }
		 
		@Override
		public void didFailToRecordClick (String location, CBError.CBClickError error) {
		        Log.i("ChartboostDelgate", "DID FAILED TO RECORD CLICK " + (location != null ? location : "null") + ", error: " + error.name());
		    }
		 
		@Override
		public boolean shouldDisplayRewardedVideo(String location) {
			Log.i("ChartboostDelgate", String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
	    	return true;
	    }
		 
		@Override
		public void didCacheRewardedVideo(String location) {
			Log.i("ChartboostDelgate", String.format("DID CACHE REWARDED VIDEO: '%s'", location != null ? location : "null"));
		}
		 
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
			Log.i("ChartboostDelgate", String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", 
					location != null ? location : "null", error.name()));
		}
		 
		@Override
		public void didDismissRewardedVideo(String location) {
			Log.i("ChartboostDelgate", String.format("DID DISMISS REWARDED VIDEO '%s'", location != null ? location : "null"));
            // A dismissal while the flag is still set means the video was displayed but not
            // completed, so the manager gets type 1. Close below follows the same rule, and
            // whichever fires first clears the flag, so the other reports nothing.
            if(rewarded)
                manager.onReward(1, 0.0F, placement);
            rewarded = false;
		}
		 
		@Override
		public void didCloseRewardedVideo(String location) {
			Log.i("ChartboostDelgate", String.format("DID CLOSE REWARDED VIDEO '%s'", location != null ? location : "null"));
            if(rewarded)
                manager.onReward(1, 0.0F, placement);
            rewarded = false;
		}
		 
		@Override
		public void didClickRewardedVideo(String location) {
			Log.i("ChartboostDelgate", String.format("DID CLICK REWARDED VIDEO '%s'", location != null ? location : "null"));
		}
		 
		@Override
		public void didCompleteRewardedVideo(String location, int reward) {
			Log.i("ChartboostDelgate", String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", location != null ? location : "null", reward));
            // The stored credit counter grows on every completion, even with no display seen; the
            // manager hears of the reward only when the flag shows a display came first.
            float prev = preferences.getFloat("chartboost_video_credits", 0);
            prev += 1.0f;
            preferences.edit().putFloat("chartboost_video_credits", prev).commit();
            if(rewarded)
                manager.onReward(0, 1.0F, placement);
            rewarded = false;
		}
		 
		@Override
		public void didDisplayRewardedVideo(String location) {
			Log.i("ChartboostDelgate", String.format("DID DISPLAY REWARDED VIDEO: '%s'", location != null ? location : "null"));
            // Arms the flag that the completion, dismissal and close callbacks read.
            rewarded = true;
		}

    }
}
