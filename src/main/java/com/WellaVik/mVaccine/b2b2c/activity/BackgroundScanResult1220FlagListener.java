package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1220FlagListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanResult1220FlagListener(BackgroundScanActivity paramBackgroundScanActivity) {
    activity = paramBackgroundScanActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    activity.setResult(1220);
    activity.resultSet = true;
    BackgroundScanActivity.resultState = 1;
  }
}
