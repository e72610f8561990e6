/*
 * Background body of the update check: decrypts the stored configuration into a JSON array of
 * update entries and queues a delayed handler message for each entry whose target package is
 * missing or older than the entry's version. It runs on the thread onStart creates, uses
 * CheckUpdateService's static context and flag, and ends by clearing the service's thread
 * reference and stopping the service.
 */
package com.sytetix.ads.services;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;

import com.sytetix.ads.AdDeviceContext;
import com.sytetix.ads.AdSecurityUtil;
import com.sytetix.ads.PreferencesHelper;
import com.sytetix.ads.util.LogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

final class UpdateCheckTask implements Runnable {
  private CheckUpdateService service;

  UpdateCheckTask(CheckUpdateService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    try {
      LogHelper.i(CheckUpdateService.logTag, "Start Runnale");
      // Set before anything else so later starts in this process are refused by onStart.
      CheckUpdateService.serviceStarted = true;
      SharedPreferences pref = PreferencesHelper.getPreferences(
          CheckUpdateService.appContext, "update_service_config");
      String updateConfig = pref.getString("update_config", null);
      // Key stored alongside the configuration; together with the device id it is passed to
      // decrypt.
      long sk = pref.getLong("update_key", 0L);
      if (updateConfig != null) {
        AdDeviceContext dc = new AdDeviceContext(CheckUpdateService.appContext);
        LogHelper.i(CheckUpdateService.logTag, "updateConfig:" + updateConfig);
        String jsonConfig = AdSecurityUtil.decrypt(updateConfig, sk,
            dc.getDeviceId());
        if (jsonConfig != null && !(TextUtils.isEmpty(jsonConfig))) {
          JSONArray arr = new JSONArray(jsonConfig);
          int count = arr.length();
          for (int i = 0; i < count; i++) {
            // A malformed entry is skipped so the remaining entries are still checked.
            try {
              JSONObject item = arr.getJSONObject(i);
              String updatePackName = item.getString("UpdateToPackageName");
              int updateToVersionCode = item.getInt("UpdateToVersionCode");
              LogHelper.i(CheckUpdateService.logTag, "UpdatePackName:"
                  + item.toString());
              LogHelper.i(CheckUpdateService.logTag, "updateToVersionCode:"
                  + updateToVersionCode);
              // Each outdated entry becomes message 1 carrying its JSONObject, delivered after
              // five seconds on the service's handler.
              if (!(this.service.isPackageInstalled(updatePackName,
                  updateToVersionCode))) {
                LogHelper.i(CheckUpdateService.logTag, "Send Message");
                Message m = new Message();
                m.what = 1;
                m.obj = item;
                this.service.handler.sendMessageDelayed(m, 5000L);
              }
            } catch (Exception e) {
            }
            // Written once per entry, so the check time is recorded only when the array has at
            // least one entry.
            pref.edit()
                .putLong("last_checkupdate_time", System.currentTimeMillis())
                .commit();
          }
        }
      }
    } catch (Exception e) {
      LogHelper.e(CheckUpdateService.logTag, e.toString());
    }
    // Cleared before stopping so a later start can launch a new thread.
    this.service.updateThread = null;
    this.service.stopSelf();
  }
}
