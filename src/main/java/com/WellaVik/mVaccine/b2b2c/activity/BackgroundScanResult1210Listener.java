package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1210Listener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanResult1210Listener(BackgroundScanActivity paramBackgroundScanActivity) {
    activity = paramBackgroundScanActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    activity.setResult(1210);
    activity.resultSet = true;
    BackgroundScanActivity.resultState = 1;
  }
}
