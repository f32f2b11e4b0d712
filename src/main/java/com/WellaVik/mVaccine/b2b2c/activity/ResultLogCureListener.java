/*
 * View click handler that forwards any click to the stored ResultLogActivity's cureApp.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ResultLogCureListener implements View.OnClickListener {
  public final ResultLogActivity activity;
  
  public ResultLogCureListener(ResultLogActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {
    activity.cureApp();
  }
}
