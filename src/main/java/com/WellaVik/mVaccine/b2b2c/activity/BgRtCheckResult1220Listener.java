/*
 * Dialog button handler that dismisses the dialog, sets 1220 both through setResult and through
 * setResultAndBroadcasting, then finishes the check.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BgRtCheckResult1220Listener implements DialogInterface.OnClickListener {
  public final BgRtCheck check;
  
  public BgRtCheckResult1220Listener(BgRtCheck check) {
    this.check = check;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    check.setResult(1220);
    check.setResultAndBroadcasting(1220);
    check.finish();
  }
}
