/*
 * Dialog button handler that dismisses the dialog, reports 1220 via setResultAndBroadcasting and
 * finishes the scan. It then sets the class-wide BackgroundScanActivity.resultState to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1220Listener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1220Listener(BackgroundScan scan) {
    this.scan = scan;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    scan.setResultAndBroadcasting(1220);
    scan.finish();
    BackgroundScanActivity.resultState = 1;
  }
}
