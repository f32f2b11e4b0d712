package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1100Listener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1100Listener(BackgroundScan scan) {
    this.scan = scan;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    scan.setResultAndBroadcasting(1100);
    scan.finish();
  }
}
