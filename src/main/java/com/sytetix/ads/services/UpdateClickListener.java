/*
 * A dialog button handler that opens the given URL from the service in a new task, whichever
 * button fires it.
 */
package com.sytetix.ads.services;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateClickListener implements DialogInterface.OnClickListener {
  private CheckUpdateService service;
  private String url;

  UpdateClickListener(CheckUpdateService service, String url) {
    this.service = service;
    this.url = url;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
    // Needed because a service is not an activity context.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.service.startActivity(i);
  }
}
