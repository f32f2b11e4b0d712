package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanActivityResult1210RelaunchListener implements DialogInterface.OnClickListener {
  public final ScanHandler holder;
  
  public ScanActivityResult1210RelaunchListener(ScanHandler paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    holder.activity.setResult(1210);
    ScanActivity.handleResult(holder.activity, 1);
  }
}
