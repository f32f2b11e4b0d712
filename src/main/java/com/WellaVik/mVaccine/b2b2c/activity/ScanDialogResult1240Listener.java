package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanDialogResult1240Listener implements DialogInterface.OnClickListener {
  public final ScanHandler holder;
  
  public ScanDialogResult1240Listener(ScanHandler paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    holder.activity.setResult(1240);
    holder.activity.finish();
  }
}
