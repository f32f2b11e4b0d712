/*
 * Dialog button handler that dismisses the dialog, sets Constants.V_DB_FAIL as the result of the
 * handler's activity and finishes that activity, whatever button index arrives.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.Constants;

public final class ScanDialogResult1240Listener implements DialogInterface.OnClickListener {
  public final ScanHandler handler;
  
  public ScanDialogResult1240Listener(ScanHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.activity.setResult(Constants.V_DB_FAIL);
    handler.activity.finish();
  }
}
