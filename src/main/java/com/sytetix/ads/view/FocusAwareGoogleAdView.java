/*
 * Google ad view that reports window focus whenever it has a parent, whatever the actual focus is.
 */
package com.sytetix.ads.view;

import android.content.Context;

import com.google.ads.GoogleAdView;

final class FocusAwareGoogleAdView extends GoogleAdView {
	public FocusAwareGoogleAdView(AdsView adsView, Context context) {
		super(context);
	}

	public final boolean hasWindowFocus() {
		return getParent() != null;
	}
}
