/*
 * Shows AdSense in AdsView, or the default ads when no AdSense spec is set. The first run creates
 * a focus-aware Google ad view that fills the parent, registers AdsView as its listener and adds
 * it. Later runs reuse that view.
 */
package com.sytetix.ads.view;

import android.widget.FrameLayout;

final class GoogleAdSetupTask implements Runnable {
	private AdsView adsView;

	GoogleAdSetupTask(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void run() {
		if (this.adsView.adSenseSpec == null) {
			this.adsView.showDefaultAds();
			return;
		}
		if (this.adsView.adSenseView == null) {
			this.adsView.adSenseView = new FocusAwareGoogleAdView(this.adsView,
					this.adsView.context);
			this.adsView.adSenseView.setAdViewListener(this.adsView);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			this.adsView.addView(this.adsView.adSenseView, layoutParams);
		}
		this.adsView.showAdSense();
	}
}
