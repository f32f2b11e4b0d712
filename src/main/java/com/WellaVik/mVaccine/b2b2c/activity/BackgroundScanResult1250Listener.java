/*
 * Dialog button handler that dismisses the dialog, reports Constants.CK_REMOTE via the scan's
 * setResultAndBroadcasting and finishes the scan. Unlike the 1210 and 1220 handlers, it leaves
 * resultState unchanged.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.Constants;

public final class BackgroundScanResult1250Listener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1250Listener(BackgroundScan scan) {
    this.scan = scan;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    scan.setResultAndBroadcasting(Constants.CK_REMOTE);
    scan.finish();
  }
}
