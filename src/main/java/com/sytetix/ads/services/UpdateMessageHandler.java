/*
 * Routes the service's handler messages on its looper: code 1 shows the entry in msg.obj, code 0
 * stops the service, and other codes are ignored.
 */
package com.sytetix.ads.services;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytetix.ads.util.LogHelper;

final class UpdateMessageHandler extends Handler {
  private CheckUpdateService service;

  UpdateMessageHandler(CheckUpdateService service) {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message msg) {
    Log.i(CheckUpdateService.logTag, "MSg:" + msg);
    switch (msg.what) {
    case 0:
      // Sent by showNotification once no entry messages remain queued.
      this.service.stopSelf();
      break;
    case 1:
      LogHelper.i(CheckUpdateService.logTag, "Show Notification");
      this.service.showNotification(msg.obj);
      break;
    }

    super.handleMessage(msg);
  }
}
