/*
 * Loads the ad policy from an encrypted config string kept in shared preferences, decrypting it
 * with a stored numeric key and the device id. The parsed spec and the current policy item are
 * cached in static fields, so later calls return the cached item without reading preferences.
 * getMainConfigSpec returns null until getConfigInfo has parsed a config.
 */
package com.sytetix.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytetix.ads.AdDeviceContext;
import com.sytetix.ads.AdSecurityUtil;
import com.sytetix.ads.PreferencesHelper;
import com.sytetix.ads.entity.AdPolicyItem;
import com.sytetix.ads.entity.MainConfigSpec;

public class ConfigHelper {
	private static MainConfigSpec mainConfigSpec;
	private static AdPolicyItem policyItem;
	
	public static AdPolicyItem getConfigInfo(final Context context) {
		AdPolicyItem item = null;
		if (policyItem != null) {
			item = policyItem;
		} else {
			SharedPreferences preference = PreferencesHelper.getPreferences(context);
			String last_config = preference.getString("main_config", null);
			long key = preference.getLong("key", 0);
			AdDeviceContext deviceContext = new AdDeviceContext(context);
			MainConfigSpec mainConfigSpec = new MainConfigSpec();
			// A zero key or a missing string leaves item null, so callers get null until both are
			// stored.
			if (key != 0 && last_config != null) {
				try {
					String decryptString = AdSecurityUtil.decrypt(
							last_config, key, deviceContext.getDeviceId());
					mainConfigSpec = mainConfigSpec
							.parseMainConfig(decryptString);
					ConfigHelper.mainConfigSpec=mainConfigSpec;

					ConfigHelper.policyItem = new AdPolicyItem();
					ConfigHelper.policyItem = ConfigHelper.policyItem.getCurrentPolicyItem(mainConfigSpec.mDetailAdPolicy);
				} catch (Exception e) {
				}
				item = ConfigHelper.policyItem;
			}
		}
		return item;
	}
	
	public static MainConfigSpec getMainConfigSpec(){
		return mainConfigSpec;
	}
	public static boolean isTestMode(Context context){
		SharedPreferences pref = PreferencesHelper.getPreferences(context);
		return pref.getBoolean("isTestMode", false);
	}
}
