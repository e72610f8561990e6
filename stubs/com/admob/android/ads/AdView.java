/*
 * Stand-in for the AdMob SDK's ad view, which can't be had here. An ad request is answered at once
 * through the registered listener: with a publisher id set and keywords to match, the view shows a
 * text ad for those keywords; without either, no ad matches and the request fails.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
	private final TextView text;
	private SimpleAdListener listener;
	private String keywords;
	private boolean goneWithoutAd;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		addView(text);
	}

	public void setAdListener(SimpleAdListener listener) {
		this.listener = listener;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setTextColor(int color) {
		text.setTextColor(color);
	}

	public void setSearchQuery(String query) {
	}

	public void setGoneWithoutAd(boolean gone) {
		goneWithoutAd = gone;
	}

	public boolean hasAd() {
		return text.length() > 0;
	}

	public void requestFreshAd() {
		boolean found = AdManager.publisherId != null && keywords != null && keywords.length() > 0;
		text.setText(found ? "AdMob ad: " + keywords : "");
		if (!found && goneWithoutAd) {
			setVisibility(View.GONE);
		}
		if (listener != null) {
			if (found) {
				listener.onReceiveAd(this);
			} else {
				listener.onFailedToReceiveAd(this);
			}
		}
	}
}
