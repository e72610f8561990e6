package com.sytetix.ads.entity;

import com.sytetix.ads.util.JsonHelper;
import com.sytetix.ads.util.XmlUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One item of the main config's detailAdPolicy: the policies in force from startTime to endTime
 * (xsd dateTime; either may be left out).
 */
public class AdPolicyItem {
	public String mDefaultPolicy;
	public String mSpecialPolicy;

	/**
	 * The first item whose time span holds now, or null.
	 */
	public AdPolicyItem getCurrentPolicyItem(JSONArray detailAdPolicy) {
		if (detailAdPolicy == null)
			return null;
		Date now = new Date();
		for (int i = 0; i < detailAdPolicy.length(); i++) {
			JSONObject item = detailAdPolicy.optJSONObject(i);
			if (item == null)
				continue;
			String start = JsonHelper.getOptString(item, "startTime", null);
			String end = JsonHelper.getOptString(item, "endTime", null);
			if ((start == null || !XmlUtil.xsdToDate(start).after(now))
					&& (end == null || XmlUtil.xsdToDate(end).after(now))) {
				AdPolicyItem policy = new AdPolicyItem();
				policy.mDefaultPolicy = JsonHelper.getOptString(item, "defaultPolicy", null);
				policy.mSpecialPolicy = JsonHelper.getOptString(item, "specialPolicy", null);
				return policy;
			}
		}
		return null;
	}
}
