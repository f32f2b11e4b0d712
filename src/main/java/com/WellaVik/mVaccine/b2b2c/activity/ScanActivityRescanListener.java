package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanActivityRescanListener implements DialogInterface.OnClickListener {
  public final ScanHandler holder;
  
  public ScanActivityRescanListener(ScanHandler paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    ScanActivity.rescan(holder.activity, true);
  }
}
