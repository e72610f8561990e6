/*
 * Creates the AdMob view for AdsView the first time it runs with a usable publisher id, and shows
 * it on every run where that view exists. Creation sets the publisher id, gives the view a
 * full-width, 48dp-high, left-aligned layout, attaches an AdMobAdListener wired back to the same
 * AdsView, and adds it as a child. Later runs skip creation and call showAdMob.
 */
package com.sytetix.ads.view;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

final class AdMobSetupTask implements Runnable {
	private AdsView adsView;

	AdMobSetupTask(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void run() {
		// A null id, or one not exactly 15 characters long, leaves admobView null, so the
		// showAdMob call below is skipped as well.
		if ((this.adsView.admobView == null)
				&& (this.adsView.adSpec.getAdMobPublisherId() != null)
				&& (this.adsView.adSpec.getAdMobPublisherId().length() == 15)) {
			AdManager.setPublisherId(this.adsView.adSpec.getAdMobPublisherId());
			this.adsView.admobView = new AdView(this.adsView.context, null);
			// The 48dp height is converted to pixels with the display density, e.g. 72 px at
			// density 1.5.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 48.0F,
							this.adsView.getResources().getDisplayMetrics()));
			layoutParams.gravity = Gravity.LEFT;
			this.adsView.admobView.setLayoutParams(layoutParams);
			// Gives any children the AdView already has the same full-width 48dp parameters.
			for (int i = 0; i < this.adsView.admobView.getChildCount(); i++) {
				this.adsView.admobView.getChildAt(i).setLayoutParams(layoutParams);
			}
			this.adsView.admobView.setAdListener(new AdMobAdListener(
					this.adsView));
			this.adsView.addView(this.adsView.admobView, layoutParams);
		}
		if (this.adsView.admobView != null) {
			this.adsView.showAdMob();
		}
	}
}
