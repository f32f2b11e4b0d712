package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanUpdateListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanUpdateListener(BackgroundScanActivity paramBackgroundScanActivity) {
    activity = paramBackgroundScanActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    BackgroundScanActivity.startUpdate(activity);
  }
}
