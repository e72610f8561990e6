package com.sytetix.ads.entity;

import com.sytetix.ads.PreferencesHelper;
import com.sytetix.ads.util.JsonHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The decrypted main config: a JSON object whose keys are PreferencesHelper's PARAMETER_ names,
 * with the default ad's image, its link and brand, and the ad policies beside them.
 */
public class MainConfigSpec {
	public String mDefaultAdContent;
	public String mDefaultAdIcon;
	public String mDefaultAdImage;
	public String mDefaultAdImageTarget;
	public String mDefaultAdBrand;
	/** Seconds until the config is asked for again. */
	public int mExpired;
	public boolean mIsOpenDefaultAd;
	public boolean mIsImageAd;
	public boolean mIsTestMode;
	public int mPolicyId;
	public int mPolicyVersion;
	/** Policy items, each with its time span; see AdPolicyItem. */
	public JSONArray mDetailAdPolicy;

	public MainConfigSpec parseMainConfig(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		MainConfigSpec spec = new MainConfigSpec();
		spec.mDefaultAdContent = JsonHelper.getOptString(object, PreferencesHelper.PARAMETER_DEFAULT_AD_CONTENT, null);
		spec.mDefaultAdIcon = JsonHelper.getOptString(object, PreferencesHelper.PARAMETER_DEFAULT_AD_ICON, null);
		spec.mDefaultAdImage = JsonHelper.getOptString(object, "defaultAdImage", null);
		spec.mDefaultAdImageTarget = JsonHelper.getOptString(object, "defaultAdImageTarget", null);
		spec.mDefaultAdBrand = JsonHelper.getOptString(object, "defaultAdBrand", null);
		spec.mExpired = object.optInt(PreferencesHelper.PARAMETER_EXPIRE_TIME, mExpired);
		spec.mIsOpenDefaultAd = object.optBoolean(PreferencesHelper.PARAMETER_IS_SHOW_DEFAULT_AD);
		spec.mIsImageAd = object.optBoolean("isImageAd");
		spec.mIsTestMode = object.optBoolean(PreferencesHelper.PARAMETER_IS_TEST_MODE);
		spec.mPolicyId = object.optInt(PreferencesHelper.PARAMETER_POLICY_ID);
		spec.mPolicyVersion = object.optInt(PreferencesHelper.PARAMETER_POLICY_VERSION);
		spec.mDetailAdPolicy = object.optJSONArray("detailAdPolicy");
		return spec;
	}

	/**
	 * The spec in force when no config could be read: no default ad, no policy.
	 */
	public MainConfigSpec getDeafultConfigSpec() {
		return new MainConfigSpec();
	}
}
