/*
 * Stand-in for the AdSense for apps SDK's listener interface, which can't be had here.
 */
package com.google.ads;

public interface AdViewListener {
	void onStartFetchAd();

	void onFinishFetchAd();

	void onClickAd();
}
