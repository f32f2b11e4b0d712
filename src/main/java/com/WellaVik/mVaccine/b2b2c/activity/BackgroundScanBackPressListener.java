/*
 * View click handler that routes the click to the stored activity's onBackPressed, giving the view
 * the same effect as pressing back.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class BackgroundScanBackPressListener implements View.OnClickListener {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanBackPressListener(BackgroundScanActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.onBackPressed();
  }
}
