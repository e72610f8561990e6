package com.sytetix.ads.view;

import android.widget.FrameLayout;

final class GoogleAdSetupTask implements Runnable {
	private AdsView adsView;

	GoogleAdSetupTask(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void run() {
		if (this.adsView.googleAdSpec == null) {
			AdsView.access$100(this.adsView);
			return;
		}
		if (this.adsView.googleAdView == null) {
			this.adsView.googleAdView = new FocusAwareGoogleAdView(this.adsView,
					this.adsView.context);
			FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
					-1, -1);
			this.adsView.addView(this.adsView.googleAdView, localLayoutParams);
		}
		AdsView.access$2000(this.adsView);
	}
}
