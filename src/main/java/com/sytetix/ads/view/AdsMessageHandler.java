/*
 * Runs AdsView actions on the handler's thread: what 0 shows the default ads, 1 hides them, 2
 * refreshes, and other codes do nothing here.
 */
package com.sytetix.ads.view;

import android.os.Handler;
import android.os.Message;

final class AdsMessageHandler extends Handler {
	private AdsView adsView;

	AdsMessageHandler(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			this.adsView.showDefaultAds();
			break;
		case 1:
			this.adsView.hideDefaultAds();
			break;
		case 2:
			this.adsView.refresh();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
