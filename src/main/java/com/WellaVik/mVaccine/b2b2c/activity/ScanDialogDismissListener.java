/*
 * Dialog button handler that only dismisses the dialog it is invoked on. The stored ScanDialog is
 * kept but never read in onClick.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanDialogDismissListener implements DialogInterface.OnClickListener {
  public final ScanDialog dialog;
  
  public ScanDialogDismissListener(ScanDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }
}
