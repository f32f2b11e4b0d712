package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanStartThreadListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanStartThreadListener(BackgroundScanActivity paramBackgroundScanActivity) {
    activity = paramBackgroundScanActivity;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    BackgroundScanActivity.getDialog(activity).dismiss();
    (new BackgroundScanWorkerThread(activity)).start();
  }
}
