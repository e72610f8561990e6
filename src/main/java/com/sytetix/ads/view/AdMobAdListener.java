package com.sytetix.ads.view;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.sytetix.ads.util.TrackerHelper;

final class AdMobAdListener extends SimpleAdListener {
	private AdsView adsView;

	AdMobAdListener(AdsView paramAdsView) {
		this.adsView = paramAdsView;
	}

	public final void onFailedToReceiveAd(AdView paramAdView) {
		super.onFailedToReceiveAd(paramAdView);
		TrackerHelper.trackEvent(
				TrackerHelper.Categroy.A_Mob,
				TrackerHelper.Action.Display_Failed,
				this.adsView.adSpec.getAdMobKeyword(), 1);
		this.adsView.handler.sendEmptyMessage(0);
	}

	public final void onFailedToReceiveRefreshedAd(AdView paramAdView) {
		super.onFailedToReceiveRefreshedAd(paramAdView);
	}

	public final void onReceiveAd(AdView paramAdView) {
		super.onReceiveAd(paramAdView);
		TrackerHelper.trackEvent(
				TrackerHelper.Categroy.A_Mob,
				TrackerHelper.Action.Display_Successful,
				this.adsView.adSpec.getAdMobKeyword(), 0);
		this.adsView.handler.sendEmptyMessage(1);
	}

	public final void onReceiveRefreshedAd(AdView paramAdView) {
		super.onReceiveRefreshedAd(paramAdView);
	}
}
