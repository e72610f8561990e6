/*
 * Shows the update note from its launch intent in a non-cancelable dialog whose OK button opens
 * DownloadUrl in a browser. showNotification's pending intent launches it; onCreate reads Title,
 * UpdateNote and DownloadUrl, and onClick finishes the activity after either button, so the
 * activity lives only as long as the dialog.
 */
package com.sytetix.ads.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sytetix.ads.util.LogHelper;

public class UpdateActivity extends Activity implements
    DialogInterface.OnClickListener {
  private String downloadUrl;
  /**
   * Several of these keys match the extras showNotification puts on the intent that launches this
   * activity.
   */
  public static final String EXTRA_URL = "DownloadUrl";
  public static final String EXTRA_PACKAGENAME = "PackageName";
  public static final String EXTRA_VERSIONCODE = "VersionCode";
  public static final String EXTRA_UPDATE_NOTE = "UpdateNote";
  public static final String EXTRA_NOTIFICATION_TITLE = "NotificationTitle";
  public static final String EXTRA_NOTIFICATION_TEXT = "NotificationText";
  public static final String EXTRA_TITLE = "Title";
  public static final String EXTRA_FORCE_UPDATE = "ForceUpdate";
  public static final String EXTRA_UPDATETO_VERSIONCODE = "UpdateToVersionCode";
  public static final String EXTRA_UPDATETO_PACKAGENAME = "UpdateToPackageName";
  public static String UPDATE_BUTTON_TEXT = "Update";
  public static String IGNORE_BUTTON_TEXT = "Ignore";
  public static String EXIT_BUTTON_TEXT = "Exit";
  private AlertDialog.Builder dialogBuilder;

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
    // Opens the stored URL with a VIEW intent; if the URL is null or no activity can handle it,
    // the error is logged and the activity still finishes.
    case DialogInterface.BUTTON_POSITIVE:
      try {
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        i.addCategory("android.intent.category.BROWSABLE");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(this.downloadUrl));
        startActivity(i);
        this.dialogBuilder = null;
      } catch (Exception e) {
        LogHelper.e("UpdateActivity", "Can't update" + e);
      }
      finish();
      break;
    // Cancel and any other button just close the activity.
    default:
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    try {
      String content = intent.getStringExtra("UpdateNote");
      // Carriage returns become spaces; a null or empty note is left as it is.
      if (!(TextUtils.isEmpty(content))) {
        content = content.replace('\r', ' ');
      }
      String title = intent.getStringExtra("Title");
      setTitle(title);
      this.downloadUrl = intent.getStringExtra("DownloadUrl");
      this.dialogBuilder = new AlertDialog.Builder(this);
      this.dialogBuilder.setTitle(title);
      this.dialogBuilder.setMessage(content);
      // Back cannot dismiss it, so the user must press a button, and either button finishes the
      // activity.
      this.dialogBuilder.setCancelable(false);
      this.dialogBuilder.setPositiveButton("OK", this);
      this.dialogBuilder.setNegativeButton("Cancel", this);
      this.dialogBuilder.create().show();
    } catch (Exception ex) {
      // Any failure while building the dialog closes the activity rather than leaving it blank.
      finish();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
