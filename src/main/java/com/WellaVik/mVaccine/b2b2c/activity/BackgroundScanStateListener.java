package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanStateListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanStateListener(BackgroundScanActivity paramBackgroundScanActivity) {
    activity = paramBackgroundScanActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    BackgroundScanActivity.setScanState(activity, true);
  }
}
