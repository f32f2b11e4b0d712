package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanDialogListener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanDialogListener(BackgroundScan paramBackgroundScan) {
    scan = paramBackgroundScan;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    BackgroundScan.onDialogConfirm(scan);
  }
}
