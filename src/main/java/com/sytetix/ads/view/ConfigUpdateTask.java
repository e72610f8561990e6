/*
 * Refreshes the ad configuration for AdService at most once per expiry window, then stops the
 * service. It signs a query built from device, app and shared context and requests cmd=Multi from
 * the server. The returned main_config is decrypted with the response key and device id, and its
 * fields go into the default preferences. The raw update_config and key go to a separate
 * preferences file. Icon and image files named in the config are downloaded after the network
 * block.
 */
package com.sytetix.ads.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytetix.ads.AdDeviceContext;
import com.sytetix.ads.AdHttpClient;
import com.sytetix.ads.AdRequestParams;
import com.sytetix.ads.AdSecurityUtil;
import com.sytetix.ads.AdSharedContext;
import com.sytetix.ads.AppContext;
import com.sytetix.ads.PreferencesHelper;
import com.sytetix.ads.entity.MainConfigSpec;
import com.sytetix.ads.util.FileHelper;
import com.sytetix.ads.util.LogHelper;

import java.net.URLEncoder;

import org.json.JSONObject;

final class ConfigUpdateTask implements Runnable {
	private AdService adService;

	ConfigUpdateTask(AdService adService) {
		this.adService = adService;
	}

	public final void run() {
		LogHelper.i(this.adService.logTag, "Update...");
		long now = System.currentTimeMillis();
		Context context = this.adService.getBaseContext();
		SharedPreferences sharedPreferences = PreferencesHelper
				.getPreferences(context);
		// This is 0 when nothing is stored, so the first run always goes on to a request.
		long expired = sharedPreferences.getLong("expired", 0L);
		LogHelper.i(this.adService.logTag, "Expired:" + expired);
		LogHelper.i(this.adService.logTag, "Now:" + now);
		if (expired > now) {
			this.adService.stopSelf();
			return;
		}
		String defaultAdIcon = null;
		String imageFileName = null;
		String imageUrl = null;
		String iconUrl = null;
		try {
			AdSharedContext adSharedContext = new AdSharedContext(context);
			AdDeviceContext adDeviceContext = new AdDeviceContext(context);
			String queryString = new AdRequestParams(adDeviceContext,
					new AppContext(context), adSharedContext).getQueryString();
			LogHelper.i(this.adService.logTag, "Sig is:" + queryString);
			// The encrypted query travels only as the URL-encoded sig parameter beside cmd=Multi.
			String sig = AdSecurityUtil.encrypt(queryString, "Multi");
			LogHelper.i(this.adService.logTag, sig);
			String url = String
					.format(this.adService.server + "/api/api.ashx?%s&sig=%s",
							"cmd=Multi", URLEncoder.encode(sig, "UTF-8"));
			LogHelper.i(this.adService.logTag, "Start Request....");
			AdHttpClient adHttpClient = new AdHttpClient();
			LogHelper.i(this.adService.logTag, url);
			String response = adHttpClient.get(url).asString();
			LogHelper.i(this.adService.logTag, "Requst end...");
			LogHelper.i(this.adService.logTag, "Json:" + response);
			// Writes to this editor are saved only by the commit after the block, so an exception
			// that reaches the outer catch discards all of them.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonObject = new JSONObject(response);
				// getLong throws when "key" is missing, which sends the whole response to the
				// outer catch.
				long key = jsonObject.getLong("key");
				String mainConfig = this.adService.getJsonString(
						jsonObject, "main_config", null);
				MainConfigSpec spec = new MainConfigSpec();
				if (mainConfig != null) {
					try {
						// The raw encrypted config and its key are staged before decryption, so
						// they are still saved if decrypting or parsing fails below.
						editor.putLong("key", key);
						editor.putString("main_config", mainConfig);
						String decrypted = AdSecurityUtil.decrypt(mainConfig,
								key, adDeviceContext.getDeviceId());
						spec = spec.parseMainConfig(decrypted);
						LogHelper.i(this.adService.logTag, decrypted);
						editor.putString("defaultAdContent",
								spec.mDefaultAdContent);
						// mExpired is in seconds; a value of 3600 blocks further updates until one
						// hour after now.
						editor.putLong("expired", now + spec.mExpired * 1000L);
						editor.putBoolean("isShowDefaultAd",
								spec.mIsOpenDefaultAd);
						editor.putBoolean("isTestMode", spec.mIsTestMode);
						editor.putInt("policyId", spec.mPolicyId);
						editor.putInt("policyVersion", spec.mPolicyVersion);
						// Local file names are the part of the URL after the last '/'
						iconUrl = spec.mDefaultAdIcon;
						int iconIndex;
						// No '/' or a '/' only at index 0 yields no name, and a null name skips
						// the icon download below.
						if (iconUrl != null
								&& (iconIndex = iconUrl.lastIndexOf("/")) > 0) {
							defaultAdIcon = iconUrl.substring(iconIndex + 1);
						} else {
							defaultAdIcon = null;
						}
						editor.putString("defaultAdIcon", defaultAdIcon);
						imageUrl = spec.mDefaultAdImage;
						if (imageUrl != null) {
							int imageIndex = imageUrl.lastIndexOf("/");
							if (imageIndex > 0) {
								imageFileName = imageUrl
										.substring(imageIndex + 1);
							} else {
								imageFileName = null;
							}
						} else {
							imageFileName = null;
						}
					} catch (Exception exc) {
						imageFileName = null;
						spec.getDeafultConfigSpec();
					}
				}
				// Once record_result is stored as true it is kept; while it is false, it is
				// refreshed from recordResult on each run.
				if (!sharedPreferences.getBoolean("record_result", false)) {
					editor.putBoolean("record_result",
							jsonObject.getBoolean("recordResult"));
				}
				editor.putString("client_guid", adSharedContext.getClientGuid());
				String updateConfig = this.adService.getJsonString(
						jsonObject, "update_config", null);
				try {
					LogHelper.i(this.adService.logTag, "updateConfig:"
							+ AdSecurityUtil.decrypt(updateConfig, key,
									adDeviceContext.getDeviceId()));
				} catch (Exception exc) {
					LogHelper.e(this.adService.logTag,
							"Decrypt updateConfig Fail:" + exc.toString());
				}
				// Kept in the "update_service_config" file rather than the default preferences,
				// each value committed on its own.
				SharedPreferences updatePreferences = PreferencesHelper
						.getPreferences(context, "update_service_config");
				updatePreferences.edit().putString("update_config", updateConfig)
						.commit();
				updatePreferences.edit().putLong("update_key", key).commit();
			}
			editor.commit();
		} catch (Exception exc) {
			exc.printStackTrace();
			LogHelper.i(this.adService.logTag, "Exception:" + exc.toString());
		}
		// The downloads run outside the try, so a name derived before a later exception still
		// triggers its download; ".../img/icon.png" is saved as "icon.png".
		if (iconUrl != null && defaultAdIcon != null)
			FileHelper.saveFile(
					FileHelper.downloadImage(iconUrl, true), defaultAdIcon);
		if (imageUrl != null && imageFileName != null)
			FileHelper.saveFile(
					FileHelper.downloadImage(imageUrl, true), imageFileName);
		this.adService.stopSelf();
	}
}
