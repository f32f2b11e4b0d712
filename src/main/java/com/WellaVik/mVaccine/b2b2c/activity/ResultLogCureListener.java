package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

public final class ResultLogCureListener implements View.OnClickListener {
  public final ResultLogActivity activity;
  
  public ResultLogCureListener(ResultLogActivity paramResultLogActivity) {
    activity = paramResultLogActivity;
  }
  
  @Override
  public void onClick(View paramView) {
    activity.cureApp();
  }
}
