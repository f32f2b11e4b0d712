/*
 * Dialog button handler that dismisses the dialog, sets Constants.CK_REMOTE as the result of the
 * handler's activity and finishes that activity, whatever button index arrives.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.solrelia.smartmedic.core.Constants;

public final class ScanHandlerResult1250Listener implements DialogInterface.OnClickListener {
  public final ScanHandler handler;
  
  public ScanHandlerResult1250Listener(ScanHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.activity.setResult(Constants.CK_REMOTE);
    handler.activity.finish();
  }
}
