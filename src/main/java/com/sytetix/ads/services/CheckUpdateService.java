/*
 * Checks, at most once per configured interval, whether apps named in a stored update
 * configuration need installing or upgrading, and prompts the user. The static checkUpdate runs in
 * the caller, saves its context in appContext and starts this service; onStart launches one
 * UpdateCheckTask thread, which posts each outdated entry to the handler with a five-second delay.
 * The handler calls showNotification, which shows a dialog or status-bar notification and, once no
 * entry messages remain queued, sends message 0 to stop the service. appContext, serviceStarted
 * and logTag are static state shared with the task and handler classes.
 */
package com.sytetix.ads.services;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.sytetix.ads.PreferencesHelper;
import com.sytetix.ads.util.LogHelper;
import com.sytetix.ads.util.StringUtil;

import org.json.JSONObject;

public class CheckUpdateService extends Service {
  private String packageName;
  private int versionCode;
  private String appTitle;
  /**
   * Bound to the looper of the thread that constructs the service, which for a started service is
   * the main thread, so dialogs and notifications are raised there.
   */
  Handler handler = new UpdateMessageHandler(this);
  private Runnable checkRunnable = new UpdateCheckTask(this);
  /**
   * Non-null while a check thread runs; onStart uses it to refuse a second concurrent check, and
   * the task clears it when it ends.
   */
  Thread updateThread;
  /**
   * Set true by UpdateCheckTask when it starts; while true, onStart stops the service instead of
   * checking again in this process.
   */
  static boolean serviceStarted = false;
  static String logTag = "Service";
  private String showModel;
  private static String[] REQUIRED_PERMISSIONS = { "android.permission.INTERNET" };
  /**
   * Context passed to checkUpdate; the task reads preferences through it and dialogs are built on
   * it, so checkUpdate must run before the service starts.
   */
  static Context appContext;

  /**
   * The positive button opens the given URL through UpdateClickListener and the negative button
   * only cancels; being cancelable, back also dismisses it.
   */
  private void showUpdateDialog(Context ctx, final String title, final String message, final String url) {
    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setCancelable(true);
    LogHelper.d(logTag, "ShowUpdate Dialog:");
    LogHelper.d(logTag, "Url:" + url);
    LogHelper.d(logTag, "Content:" + message);
    LogHelper.d(logTag, "Title:" + title);
    builder.setPositiveButton("Update", new UpdateClickListener(this, url));
    builder.setNegativeButton("Try it Later", new CancelClickListener(this));
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  /**
   * True only when the package is installed at or above the target version. Any failure, such as
   * the package not existing, yields false; installed version 5 with target 6 also gives false.
   */
  public boolean isPackageInstalled(String packageName, int targetVersionCode) {
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName,
          0);
      return (packageInfo.versionCode >= targetVersionCode);
    } catch (Exception e) {
    }
    return false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    this.updateThread = null;
  }

  /**
   * Throws rather than returning, naming the missing manifest entry; checkUpdate calls this
   * outside its try block, so the exception reaches the caller.
   */
  public static void checkPermissions(Context ctx, String... permissions) {
    for (String permission : permissions) {
      int permissionState = ctx.checkCallingOrSelfPermission(permission);
      if (permissionState == PackageManager.PERMISSION_DENIED) {
        throw new RuntimeException(
            "You must add permission:<uses-permission android:name=\""
                + permission + "\" />");
      }
    }
  }

  public static void checkUpdate(Context ctx) {
    LogHelper.i(logTag, "Go to Check Update Method");
    String packageName = ctx.getPackageName();
    appContext = ctx;
    checkPermissions(ctx, REQUIRED_PERMISSIONS);
    try {
      LogHelper.i(logTag, "Start Check Update");
      SharedPreferences prefs = ctx.getSharedPreferences(
          "update_service_config", Context.MODE_PRIVATE);
      long lastCheckTime = prefs.getLong("last_checkupdate_time", 0L);
      String updateConfig = prefs.getString("update_config", null);
      long now = System.currentTimeMillis();
      LogHelper.i(logTag, "Last CheckUpdate Time:" + lastCheckTime);
      LogHelper.i(logTag, "Now:" + now);
      LogHelper.i(logTag, "UpdteConfig:" + updateConfig);
      // Starts the service only if more than CHECK_INTERVAL milliseconds passed since the last
      // recorded check and a configuration string exists. With no recorded time the stored value
      // is 0, so the first call passes the interval test.
      if (((now - lastCheckTime) > PreferencesHelper.CHECK_INTERVAL)
          && !(StringUtil.isNullOrEmpty(updateConfig))) {
        LogHelper.i(logTag, "Start Check Update, No Expired");
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pinfo = pm.getPackageInfo(packageName, 0);
        int versionCode = pinfo.versionCode;
        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
        String appTitle = ai.loadLabel(pm).toString();
        Intent intent = new Intent(ctx, CheckUpdateService.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("versionCode", versionCode);
        intent.putExtra("server_url", "");
        intent.putExtra("title", appTitle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startService(intent);
        LogHelper.i(logTag, "Start Services");
      } else {
        LogHelper.i(logTag, "Is Expired");
      }
    } catch (Exception e) {
      // Failures here, including the package lookups, are logged and the check is skipped.
      LogHelper.e("CheckUpdateService", e.toString());
    }
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    // Proceeds only with a non-null intent, no running check thread and no earlier task in this
    // process; every other start stops the service at once.
    if ((this.updateThread == null) && (intent != null)
        && (!serviceStarted)) {
      this.packageName = intent.getStringExtra("packageName");
      intent.getStringExtra("server_url");
      this.versionCode = intent.getIntExtra("versionCode", 0);
      this.appTitle = intent.getStringExtra("title");
      // Without a package name no thread starts and the service is not stopped here.
      if (!(TextUtils.isEmpty(this.packageName))) {
        this.updateThread = new Thread(this.checkRunnable);
        this.updateThread.start();
      }
    } else {
      stopSelf();
    }
  }

  /**
   * Expects the JSONObject of one configuration entry; a missing required key throws, and the
   * entry is then only logged.
   */
  public void showNotification(Object obj) {
    try {
      NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      JSONObject updateInfo = (JSONObject) obj;
      String title = updateInfo.getString("Title");
      String notificationTitle = updateInfo.getString("NotificationTitle");
      boolean forceUpdate = updateInfo.getBoolean("ForceUpdate");
      String updateContent = updateInfo.getString("UpdateNote");
      String downUrl = updateInfo.getString("DownloadUrl");
      // ShowModel defaults to "1", so entries without it get a notification unless the update is
      // forced.
      this.showModel = updateInfo.optString("ShowModel", "1");
      LogHelper.i(logTag, "Url:" + downUrl);
      LogHelper.i(logTag, "Content:" + updateContent);
      LogHelper.i(logTag, "Title:" + title);
      LogHelper.i(logTag, "ForceUpdate:" + forceUpdate);

      Intent intent = new Intent(this, UpdateActivity.class);
      intent.putExtra("UpdateToVersionCode", updateInfo.getInt("UpdateToVersionCode"));
      intent.putExtra("UpdateToPackageName",
          updateInfo.getString("UpdateToPackageName"));
      intent.putExtra("Title", title);
      intent.putExtra("UpdateNote", updateInfo.getString("UpdateNote"));
      intent.putExtra("DownloadUrl", updateInfo.getString("DownloadUrl"));
      intent.putExtra("VersionCode", this.versionCode);
      intent.putExtra("ForceUpdate", forceUpdate);
      // Forced updates show a dialog titled with the host app's label; other entries that do not
      // use a notification show a dialog with the entry's own Title.
      if (forceUpdate) {
        showUpdateDialog(appContext, this.appTitle, updateContent, downUrl);
      } else if (this.showModel.endsWith("1")) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new Notification(android.R.drawable.ic_menu_info_details,
            notificationTitle, System.currentTimeMillis());
        // The request code and the notification id both come from the title's hash, so entries
        // sharing a title replace each other's pending intent and notification.
        PendingIntent pendingIntent = PendingIntent
            .getActivity(
                this,
                title.hashCode(),
                intent,
                268959744);
        notification.setLatestEventInfo(this, notificationTitle,
            updateInfo.getString("NotificationText"), pendingIntent);
        // Removed from the status bar when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(title.hashCode(), notification);
      } else
        showUpdateDialog(appContext, title, updateContent, downUrl);

      // Stops the service only after the last queued entry message is handled; while any remain,
      // the next one will reach this check again.
      if (this.handler.hasMessages(1))
        return;
      this.handler.sendEmptyMessage(0);
    } catch (Exception e) {
      Log.e(logTag, e.toString());
      e.printStackTrace();
    }
  }
}
