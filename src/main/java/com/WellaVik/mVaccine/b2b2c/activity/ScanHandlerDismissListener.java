/*
 * View click handler that sets the activity's popupClosed flag, dismisses the activity's stored
 * dialog and then nulls that field. The dismiss must run before the assignment.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ScanHandlerDismissListener implements View.OnClickListener {
  public final ScanHandler handler;
  
  public ScanHandlerDismissListener(ScanHandler handler) {
    this.handler = handler;
  }
  
  @Override
  public void onClick(View view) {
    handler.activity.popupClosed = true;
    handler.activity.dialog.dismiss();
    handler.activity.dialog = null;
  }
}
