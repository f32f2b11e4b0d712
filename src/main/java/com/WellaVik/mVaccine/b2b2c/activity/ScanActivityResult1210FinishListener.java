package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanActivityResult1210FinishListener implements DialogInterface.OnClickListener {
  public final ScanHandler holder;
  
  public ScanActivityResult1210FinishListener(ScanHandler paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    holder.activity.setResult(1210);
    holder.activity.finish();
    ScanActivity.handleResult(holder.activity, 2);
  }
}
