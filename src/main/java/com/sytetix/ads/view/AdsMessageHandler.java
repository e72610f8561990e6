package com.sytetix.ads.view;

import android.os.Handler;
import android.os.Message;

final class AdsMessageHandler extends Handler {
	private AdsView adsView;

	AdsMessageHandler(AdsView adsView) {
		this.adsView = adsView;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 0:
			AdsView.access$100(this.adsView);
			break;
		case 1:
			AdsView.access$1400(this.adsView);
			break;
		case 2:
			this.adsView.refresh();
			break;
		default:
			break;
		}
		super.handleMessage(paramMessage);
	}
}
