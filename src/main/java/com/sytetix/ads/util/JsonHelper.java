/*
 * Returns a string field, using the fallback when the key is absent or JSON null.
 */
package com.sytetix.ads.util;

import org.json.JSONObject;

public class JsonHelper {
	public static String getOptString(JSONObject json, String name,
			String fallback) {
		if (json.isNull(name))
			return fallback;
		else
			return json.optString(name, fallback);
	}
}
