/*
 * Dialog button handler that dismisses the dialog, sets 1220 as the handler's activity result and
 * calls ScanActivity.handleResult with 1, leaving the activity unfinished here.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanActivityResult1220Listener implements DialogInterface.OnClickListener {
  public final ScanHandler handler;
  
  public ScanActivityResult1220Listener(ScanHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.activity.setResult(1220);
    ScanActivity.handleResult(handler.activity, 1);
  }
}
