/*
 * Stand-in for the AdSense for apps SDK's ad view, which can't be had here. showAds answers at
 * once through the registered listener and shows a text ad built from the spec; a click on the
 * view is reported to the listener as an ad click.
 */
package com.google.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class GoogleAdView extends TextView {
	private AdViewListener listener;

	public GoogleAdView(Context context) {
		super(context);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (listener != null) {
					listener.onClickAd();
				}
			}
		});
	}

	public void setAdViewListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void showAds(AdSenseSpec spec) {
		if (listener != null) {
			listener.onStartFetchAd();
		}
		setText("AdSense ad: " + spec.keywords + (spec.adTestEnabled ? " (test)" : ""));
		if (listener != null) {
			listener.onFinishFetchAd();
		}
	}
}
