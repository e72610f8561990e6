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
			String encrypt = AdSecurityUtil.encrypt(queryString, "Multi");
			LogHelper.i(this.adService.logTag, encrypt);
			String format = String
					.format(this.adService.server + "/api/api.ashx?%s&sig=%s",
							"cmd=Multi", URLEncoder.encode(encrypt, "UTF-8"));
			LogHelper.i(this.adService.logTag, "Start Request....");
			AdHttpClient adHttpClient = new AdHttpClient();
			LogHelper.i(this.adService.logTag, format);
			String asString = adHttpClient.get(format).asString();
			LogHelper.i(this.adService.logTag, "Requst end...");
			LogHelper.i(this.adService.logTag, "Json:" + asString);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			if (!TextUtils.isEmpty(asString)) {
				JSONObject jsonObject = new JSONObject(asString);
				long key = jsonObject.getLong("key");
				String mainConfig = this.adService.getJsonString(
						jsonObject, "main_config", null);
				MainConfigSpec spec = new MainConfigSpec();
				if (mainConfig != null) {
					try {
						edit.putLong("key", key);
						edit.putString("main_config", mainConfig);
						String decrypted = AdSecurityUtil.decrypt(mainConfig,
								key, adDeviceContext.getDeviceId());
						spec = spec.parseMainConfig(decrypted);
						LogHelper.i(this.adService.logTag, decrypted);
						edit.putString("defaultAdContent",
								spec.mDefaultAdContent);
						edit.putLong("expired", now + spec.mExpired * 1000L);
						edit.putBoolean("isShowDefaultAd",
								spec.mIsOpenDefaultAd);
						edit.putBoolean("isTestMode", spec.mIsTestMode);
						edit.putInt("policyId", spec.mPolicyId);
						edit.putInt("policyVersion", spec.mPolicyVersion);
						// Local file names are the part of the URL after the last '/'
						iconUrl = spec.mDefaultAdIcon;
						int lastIndexOf;
						if (iconUrl != null
								&& (lastIndexOf = iconUrl.lastIndexOf("/")) > 0) {
							defaultAdIcon = iconUrl.substring(lastIndexOf + 1);
						} else {
							defaultAdIcon = null;
						}
						edit.putString("defaultAdIcon", defaultAdIcon);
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
				if (!sharedPreferences.getBoolean("record_result", false)) {
					edit.putBoolean("record_result",
							jsonObject.getBoolean("recordResult"));
				}
				edit.putString("client_guid", adSharedContext.getClientGuid());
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
				SharedPreferences updatePreferences = PreferencesHelper
						.getPreferences(context, "update_service_config");
				updatePreferences.edit().putString("update_config", updateConfig)
						.commit();
				updatePreferences.edit().putLong("update_key", key).commit();
			}
			edit.commit();
		} catch (Exception exc) {
			exc.printStackTrace();
			LogHelper.i(this.adService.logTag, "Exception:" + exc.toString());
		}
		if (iconUrl != null && defaultAdIcon != null)
			FileHelper.saveFile(
					FileHelper.downloadImage(iconUrl, true), defaultAdIcon);
		if (imageUrl != null && imageFileName != null)
			FileHelper.saveFile(
					FileHelper.downloadImage(imageUrl, true), imageFileName);
		this.adService.stopSelf();
	}
}
