/*
 * Stand-in for the AdSense for apps SDK's ad request spec, which can't be had here: it keeps what
 * the request asks for.
 */
package com.google.ads;

/**
 * This stub keeps only the keywords and the test flag; the constructor and all other setters
 * ignore their argument.
 */
public class AdSenseSpec {
	String keywords;
	boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec setCompanyName(String companyName) {
		return this;
	}

	public AdSenseSpec setAppName(String appName) {
		return this;
	}

	public AdSenseSpec setChannel(String channel) {
		return this;
	}

	public AdSenseSpec setKeywords(String keywords) {
		this.keywords = keywords;
		return this;
	}

	public AdSenseSpec setAdTestEnabled(boolean enabled) {
		adTestEnabled = enabled;
		return this;
	}

	public AdSenseSpec setAdType(String adType) {
		return this;
	}

	public AdSenseSpec setAdFormat(String adFormat) {
		return this;
	}

	public AdSenseSpec setColorBackground(String color) {
		return this;
	}

	public AdSenseSpec setColorBorder(String color) {
		return this;
	}

	public AdSenseSpec setColorLink(String color) {
		return this;
	}

	public AdSenseSpec setColorText(String color) {
		return this;
	}

	public AdSenseSpec setColorUrl(String color) {
		return this;
	}

	public AdSenseSpec setAlternateColor(String color) {
		return this;
	}

	public AdSenseSpec setAlternateAdUrl(String url) {
		return this;
	}

	public AdSenseSpec setWebEquivalentUrl(String url) {
		return this;
	}
}
