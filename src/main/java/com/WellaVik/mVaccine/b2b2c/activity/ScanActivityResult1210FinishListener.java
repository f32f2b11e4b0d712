/*
 * Dialog button handler that dismisses the dialog, sets Constants.RT_YES_OR_NO as the activity
 * result, finishes the activity, then calls ScanActivity.handleResult with 2. The relaunch variant
 * passes 1 and does not finish.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.Constants;

public final class ScanActivityResult1210FinishListener implements DialogInterface.OnClickListener {
  public final ScanHandler handler;
  
  public ScanActivityResult1210FinishListener(ScanHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.activity.setResult(Constants.RT_YES_OR_NO);
    handler.activity.finish();
    ScanActivity.handleResult(handler.activity, 2);
  }
}
