package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ScanHolderDismissListener implements View.OnClickListener {
  public final ScanHolder holder;
  
  public ScanHolderDismissListener(ScanHolder paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(View paramView) {
    holder.activity.popupClosed = true;
    holder.activity.popup.dismiss();
    holder.activity.popup = null;
  }
}
