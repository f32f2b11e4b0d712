/*
 * Dialog button handler that calls BackgroundScanActivity.startUpdate for the stored activity,
 * ignoring the button index and not calling dismiss itself.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanUpdateListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanUpdateListener(BackgroundScanActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    BackgroundScanActivity.startUpdate(activity);
  }
}
