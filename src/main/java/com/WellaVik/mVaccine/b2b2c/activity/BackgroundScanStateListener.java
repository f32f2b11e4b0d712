/*
 * Dialog button handler that dismisses the dialog and then passes true to
 * BackgroundScanActivity.setScanState for the stored activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanStateListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanStateListener(BackgroundScanActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    BackgroundScanActivity.setScanState(activity, true);
  }
}
