package com.sytetix.ads.util;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the ads' events; disPatch hands the events tracked since the last dispatch on to the
 * log, under the tag TrackerHelper.
 */
public class TrackerHelper {
	public enum Categroy {
		Default_Text, Default_Image, A_Mob, G_Adsense
	}

	public enum Action {
		Display, Display_Failed, Display_Successful, Clicked_Successful
	}

	private static TrackerHelper instance;
	private static final List<String> events = new ArrayList<String>();

	public static synchronized TrackerHelper getInstance(Context context) {
		if (instance == null)
			instance = new TrackerHelper();
		return instance;
	}

	public static synchronized void trackEvent(Categroy category, Action action, String label, int value) {
		events.add(category + "/" + action + "/" + label + "/" + value);
	}

	public static synchronized void disPatch() {
		for (String event : events)
			Log.i("TrackerHelper", event);
		events.clear();
	}
}
