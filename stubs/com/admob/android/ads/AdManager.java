/*
 * Stand-in for the AdMob SDK's AdManager, which can't be had here: it only keeps the publisher id.
 */
package com.admob.android.ads;

public class AdManager {
	static String publisherId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}
}
