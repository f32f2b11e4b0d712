/*
 * Dialog button handler that ignores which button was pressed and hands the stored BackgroundScan
 * to the static onDialogConfirm.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanDialogListener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanDialogListener(BackgroundScan scan) {
    this.scan = scan;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    BackgroundScan.onDialogConfirm(scan);
  }
}
