package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

public final class BgRtCheckResult1210Listener implements DialogInterface.OnClickListener {
  public final BgRtCheck check;
  
  public BgRtCheckResult1210Listener(BgRtCheck paramBgRtCheck) {
    check = paramBgRtCheck;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    paramDialogInterface.dismiss();
    check.setResult(1210);
    check.finish();
  }
}
