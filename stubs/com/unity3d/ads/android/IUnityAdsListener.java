/* Stand-in for Unity Ads' listener: the callbacks that UnityAds (the stand-in beside it) makes. */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
	void onShow();
	void onHide();
	void onVideoStarted();
	void onVideoCompleted(String rewardItemKey, boolean skipped);
	void onFetchCompleted();
	void onFetchFailed();
}
