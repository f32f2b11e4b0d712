/*
 * Dialog button handler that dismisses the dialog and calls ScanActivity.rescan with true for the
 * activity held by the stored ScanHandler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanActivityRescanListener implements DialogInterface.OnClickListener {
  public final ScanHandler handler;
  
  public ScanActivityRescanListener(ScanHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    ScanActivity.rescan(handler.activity, true);
  }
}
