package com.sytetix.ads.view;

import android.util.TypedValue;
import android.widget.FrameLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

final class AdMobSetupTask implements Runnable {
	private AdsView adsView;

	AdMobSetupTask(AdsView paramAdsView) {
		this.adsView = paramAdsView;
	}

	public final void run() {
		if ((this.adsView.adMobView == null)
				&& (this.adsView.adConfig.getAdMobPublisherId() != null)
				&& (this.adsView.adConfig.getAdMobPublisherId().length() == 15)) {
			AdManager.setPublisherId(this.adsView.adConfig.getAdMobPublisherId());
			this.adsView.adMobView = new AdView(this.adsView.context, null);
			FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
					-1, (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 48.0F,
							this.adsView.getResources().getDisplayMetrics()));
			localLayoutParams.gravity = 3;
			this.adsView.adMobView.setLayoutParams(localLayoutParams);
			for (int i = 0; i < this.adsView.adMobView.getChildCount(); i++) {
				this.adsView.adMobView.getChildAt(i).setLayoutParams(localLayoutParams);
			}
			this.adsView.adMobView.setAdListener(new AdMobAdListener(
					this.adsView));
			this.adsView.addView(this.adsView.adMobView, localLayoutParams);
		}
		if (this.adsView.adMobView != null) {
			AdsView.access$2200(this.adsView);
		}
	}
}
