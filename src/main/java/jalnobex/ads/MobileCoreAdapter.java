/*
 * Adapts the MobileCore SDK so its interstitial serves both interstitial and more-apps requests,
 * while rewarded videos are never offered. The constructor initializes the SDK in production
 * logging mode with the requested ad units, and each resume asks the SDK to refresh its offers;
 * the other lifecycle hooks do nothing.
 */
package jalnobex.ads;

import android.app.Activity;

import com.ironsource.mobilcore.MobileCore;

public class MobileCoreAdapter extends AdAdapter {

    public MobileCoreAdapter(Activity activity, int weight, AdManager manager, String devHash, MobileCore.AD_UNITS... adUnits){
        super(activity, weight, manager);
        MobileCore.init(activity, devHash, MobileCore.LOG_TYPE.PRODUCTION,
                adUnits);
    }

    @Override
    public boolean isInterstitialReady() {
        return MobileCore.isInterstitialReady();
    }

    @Override
    public boolean showInterstitial(Activity caller, boolean force) {
        // Passes null as the second argument and returns true without any show outcome from the
        // SDK.
        MobileCore.showInterstitial(caller, null);
        return true;
    }

    @Override
    public boolean isMoreAppsReady() {
        // More-apps requests reuse the interstitial readiness check and show path.
        return isInterstitialReady();
    }

    @Override
    public boolean showMoreApps(Activity caller, boolean force) {
        return showInterstitial(caller, force);
    }

    @Override
    public boolean isRewardReady() {
        return false;
    }

    @Override
    public boolean showReward(boolean force, String placement) {
        return false;
    }

    @Override
    public void onCreate(Activity caller) {

    }

    @Override
    public void onStart(Activity caller) {

    }

    @Override
    public void onResume(Activity caller) {
        MobileCore.refreshOffers();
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
}
