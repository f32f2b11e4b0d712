package com.WellaVik.mVaccine.b2b2c.activity;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.TextDecoder;
import com.secure.string.decoder.StringDecoder;

public final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final ItemAdapter adapter;
  
  public ItemCheckedChangeListener(ItemAdapter paramItemAdapter) {
    adapter = paramItemAdapter;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
    adapter.getItem((Integer)paramCompoundButton.getTag())
        .put(TextDecoder.decode(""),
        paramBoolean ? "" : StringDecoder.decode(""));
  }
}
