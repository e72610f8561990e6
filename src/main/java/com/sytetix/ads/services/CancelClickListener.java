/*
 * Negative-button listener for the update dialog that only cancels the dialog; the service
 * argument is ignored.
 */
package com.sytetix.ads.services;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  CancelClickListener(CheckUpdateService service) {
  }

  @Override
  public final void onClick(DialogInterface dialog,
      int which) {
    dialog.cancel();
  }
}
