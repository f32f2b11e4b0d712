package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1250Listener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1250Listener(BackgroundScan paramBackgroundScan) {
    scan = paramBackgroundScan;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    scan.setResultAndBroadcasting(1250);
    scan.finish();
  }
}
