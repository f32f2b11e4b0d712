/*
 * Dialog button handler that dismisses the dialog, reports 1210 through setResultAndBroadcasting
 * and finishes the scan. It then sets the static BackgroundScanActivity.resultState, shared by
 * every instance, to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1210FinishListener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1210FinishListener(BackgroundScan scan) {
    this.scan = scan;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    scan.setResultAndBroadcasting(1210);
    scan.finish();
    BackgroundScanActivity.resultState = 1;
  }
}
