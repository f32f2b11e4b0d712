/*
 * Dialog button handler that dismisses the dialog, sets 1200 as the BgRtCheck result through plain
 * setResult and finishes the check, with no broadcast.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BgRtCheckResult1200Listener implements DialogInterface.OnClickListener {
  public final BgRtCheck check;
  
  public BgRtCheckResult1200Listener(BgRtCheck check) {
    this.check = check;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    check.setResult(1200);
    check.finish();
  }
}
