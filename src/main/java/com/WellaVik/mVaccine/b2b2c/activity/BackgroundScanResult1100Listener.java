/*
 * Dialog button handler that reports Constants.EXIST_VIRUS_CASE2 through the scan's
 * setResultAndBroadcasting and then finishes the scan, without calling dismiss itself as its
 * sibling handlers do.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.Constants;

public final class BackgroundScanResult1100Listener implements DialogInterface.OnClickListener {
  public final BackgroundScan scan;
  
  public BackgroundScanResult1100Listener(BackgroundScan scan) {
    this.scan = scan;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    scan.setResultAndBroadcasting(Constants.EXIST_VIRUS_CASE2);
    scan.finish();
  }
}
