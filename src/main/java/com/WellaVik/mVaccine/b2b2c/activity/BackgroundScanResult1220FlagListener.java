/*
 * Dialog button handler that dismisses the dialog and records 1220 as the activity's result
 * without finishing it. It then sets the activity's resultSet flag and the class-wide resultState
 * to 1.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanResult1220FlagListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanResult1220FlagListener(BackgroundScanActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    activity.setResult(1220);
    activity.resultSet = true;
    BackgroundScanActivity.resultState = 1;
  }
}
