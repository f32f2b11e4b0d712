/*
 * Dialog button handler that dismisses the dialog fetched through
 * BackgroundScanActivity.getDialog, not the one passed in. It then starts a new
 * BackgroundScanWorkerThread so the scan runs off the UI thread.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BackgroundScanStartThreadListener implements DialogInterface.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanStartThreadListener(BackgroundScanActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    BackgroundScanActivity.getDialog(activity).dismiss();
    (new BackgroundScanWorkerThread(activity)).start();
  }
}
