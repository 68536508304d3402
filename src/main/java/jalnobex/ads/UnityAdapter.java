/*
 * Uses the Unity Ads SDK only for rewarded videos; the interstitial and more-apps checks always
 * report false, so AdManager never picks this adapter for those. The constructor initializes the
 * SDK with the game id and an inner listener, showVideo selects the stored zone before showing,
 * and the listener turns the end of each video into a reward or an incomplete notice through the
 * manager.
 */
package jalnobex.ads;

import android.app.Activity;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

public class UnityAdapter extends AdAdapter {
    private UnityListener listener;
    private String zoneId, zoneName;

    public UnityAdapter(Activity context, int weight, AdManager manager, String gameId, String zoneId, String zoneName){
        super(context, weight, manager);
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        listener = new UnityListener();
        UnityAds.init(context, gameId, listener);
    }

    @Override
    public boolean isInterstitialReady() {
        return false;
    }

    @Override
    public boolean showInterstitial(Activity caller, boolean force) {
        return false;
    }

    @Override
    public boolean isMoreAppsReady() {
        return false;
    }

    @Override
    public boolean showMoreApps(Activity caller, boolean force) {
        return false;
    }

    @Override
    public boolean isRewardReady() {
        return canShowVideo();
    }

    @Override
    public boolean showReward(boolean force, String placement) {
        return showVideo(force, placement);
    }

    public boolean canShowVideo() {
        return UnityAds.canShow() && UnityAds.canShowAds();
    }

    public boolean showVideo(boolean force, String placement) {
        // Kept so the listener can report the placement when the video ends.
        this.placement = placement;
        // The zone is set on every show, right before UnityAds.show, so each show uses this
        // adapter's zone.
        UnityAds.setZone(zoneId, zoneName);
        UnityAds.show();
        return true;
    }

    @Override
    public void onCreate(Activity caller) {

    }

    @Override
    public void onStart(Activity caller) {
        UnityAds.changeActivity(caller);
    }

    @Override
    public void onResume(Activity caller) {

    }

    @Override
    public void onPause(Activity caller) {

    }

    @Override
    public void onStop(Activity caller) {

    }

    @Override
    public void onDestroy(Activity caller) {

    }

    @Override
    public boolean onBackPressed(Activity caller) {
        return false;
    }

    private class UnityListener implements IUnityAdsListener {

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoCompleted(String rewardItemKey, boolean skipped) {
            // A skipped video reports type 1 with amount 0. A completed one first adds 1 to the
            // stored unity_ads_video_credits counter and then reports type 0 with amount 1.0.
            if(skipped)
                manager.onReward(1, 0.0F, placement);
            else {
                float prev = preferences.getFloat("unity_ads_video_credits", 0);
                prev += 1.0f;
                preferences.edit().putFloat("unity_ads_video_credits", prev).commit();
                manager.onReward(0, 1.0F, placement);
            }
        }

        @Override
        public void onFetchCompleted() {

        }

        @Override
        public void onFetchFailed() {

        }
    }
}
