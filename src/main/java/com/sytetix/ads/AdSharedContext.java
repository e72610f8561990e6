/*
 * Reads persisted ad state once at construction and exposes it through getters. Most values come
 * from the default preferences; the last update-check time comes from the separate update file.
 */
package com.sytetix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdSharedContext {

	private SharedPreferences preferences;

	private Boolean recordResult;

	private long lastUpdateCheckTime;

	private String clientGuid;

	private int policyId;
	
	private int policyVersion;

	public AdSharedContext(Context context) {
		if (null == preferences) {
			preferences = PreferencesHelper.getPreferences(context);
		}

		// Without a stored guid, each instance gets a new random UUID, which this class does not
		// save.
		clientGuid = preferences.getString("client_guid", UUID.randomUUID()
				.toString());
		policyId = preferences.getInt("policyId", 0);
		policyVersion = preferences.getInt("policyVersion", 0);
		recordResult = preferences.getBoolean("record_result", false);
		// Stays 0 until a time is stored, so AdRequestParams then asks for an update check.
		lastUpdateCheckTime = PreferencesHelper.getPreferences(context, PreferencesHelper.UPDATE_PREF_FILE)
				.getLong("last_checkupdate_time", 0);
	}

	public String getClientGuid() {
		return clientGuid;
	}
	
	public long getLastUpdateCheckTime(){
		return lastUpdateCheckTime;
	}
	
	public int getPolicyId() {
		return policyId;
	}

	public int getPolicyVersion() {
		return policyVersion;
	}

	public String getRecordInfo() {
		// Default false yields "1".
		return recordResult ? "0" : "1";
	}
}
