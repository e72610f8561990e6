/*
 * Turns AdMob load callbacks into analytics events and handler messages for the owning AdsView. A
 * failed load logs Display_Failed with value 1 and posts message 0. A successful load logs
 * Display_Successful with value 0 and posts message 1. The refreshed-ad callbacks only defer to
 * the superclass.
 */
package com.sytetix.ads.view;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.sytetix.ads.util.TrackerHelper;

final class AdMobAdListener extends SimpleAdListener {
	private AdsView adsView;

	AdMobAdListener(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void onFailedToReceiveAd(AdView adView) {
		super.onFailedToReceiveAd(adView);
		TrackerHelper.trackEvent(
				TrackerHelper.Categroy.A_Mob,
				TrackerHelper.Action.Display_Failed,
				this.adsView.adSpec.getAdMobKeyword(), 1);
		// AdsMessageHandler maps what 0 to showDefaultAds, so a failed AdMob load falls back to
		// the default ads.
		this.adsView.handler.sendEmptyMessage(0);
	}

	public final void onFailedToReceiveRefreshedAd(AdView adView) {
		super.onFailedToReceiveRefreshedAd(adView);
	}

	public final void onReceiveAd(AdView adView) {
		super.onReceiveAd(adView);
		TrackerHelper.trackEvent(
				TrackerHelper.Categroy.A_Mob,
				TrackerHelper.Action.Display_Successful,
				this.adsView.adSpec.getAdMobKeyword(), 0);
		// AdsMessageHandler maps what 1 to hideDefaultAds once AdMob has an ad to show.
		this.adsView.handler.sendEmptyMessage(1);
	}

	public final void onReceiveRefreshedAd(AdView adView) {
		super.onReceiveRefreshedAd(adView);
	}
}
