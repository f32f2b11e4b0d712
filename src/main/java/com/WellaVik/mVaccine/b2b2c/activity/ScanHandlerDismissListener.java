package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ScanHandlerDismissListener implements View.OnClickListener {
  public final ScanHandler holder;
  
  public ScanHandlerDismissListener(ScanHandler paramScanHolder) {
    holder = paramScanHolder;
  }
  
  @Override
  public void onClick(View paramView) {
    holder.activity.popupClosed = true;
    holder.activity.dialog.dismiss();
    holder.activity.dialog = null;
  }
}
