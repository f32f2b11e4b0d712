package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanHandlerResult1250Listener implements DialogInterface.OnClickListener {
  public final ScanHandler holder;
  
  public ScanHandlerResult1250Listener(ScanHandler paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    holder.activity.setResult(1250);
    holder.activity.finish();
  }
}
