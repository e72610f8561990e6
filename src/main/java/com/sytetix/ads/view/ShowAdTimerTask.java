/*
 * Timer task that calls AdsView.showAd on the Timer's thread each time it fires.
 */
package com.sytetix.ads.view;

import java.util.TimerTask;

final class ShowAdTimerTask extends TimerTask {
	private AdsView adsView;

	ShowAdTimerTask(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void run() {
		this.adsView.showAd();
	}
}
