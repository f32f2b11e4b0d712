package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1220Listener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1220Listener(BackgroundScan paramBackgroundScan) {
    scan = paramBackgroundScan;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    scan.setResultAndBroadcasting(1220);
    scan.finish();
    BackgroundScanActivity.resultState = 1;
  }
}
