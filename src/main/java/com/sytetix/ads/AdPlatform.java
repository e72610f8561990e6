/*
 * Constant labels for ad platforms; Version and Brand are sent as "adv" and "adt" by
 * AdRequestParams.
 */
package com.sytetix.ads;

public class AdPlatform {

	/** 
	 * Google Adsense
	 */
	public static final String GoogleAdsense = "Google";

	public static final String Admob = "Admob";

	public static final String Mobclix = "Mobclix";

	public static final String Version = "1.0";
	
	public static final String Brand = "WallPaper";
}
