package com.sytetix.ads;

import android.content.Context;

import com.sytetix.ads.util.FileHelper;

/**
 * Builds the default text ad off the UI thread and hands it to DefaultAdView's handler.
 */
final class AdContainerThread extends Thread {
	final DefaultAdView adView;
	private final Context context;

	AdContainerThread(DefaultAdView adView, Context context) {
		this.adView = adView;
		this.context = context;
	}

	@Override
	public void run() {
		DefaultAdContainer container = new DefaultAdContainer(context, adView.appId,
				FileHelper.fetchImage(adView.slotId), adView.adUrl);
		DefaultAdView.handler.post(new ContainerAdder(this, container));
	}
}
