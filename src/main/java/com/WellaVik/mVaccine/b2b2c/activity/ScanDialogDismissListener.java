package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class ScanDialogDismissListener implements DialogInterface.OnClickListener {
  public final ScanDialog dialog;
  
  public ScanDialogDismissListener(ScanDialog paramScanDialog) {
    dialog = paramScanDialog;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
  }
}
