/*
 * Checkbox listener that writes the new checked state into the adapter item at the position held
 * in the button's tag. Under a decoded key, it stores a literal when checked and a decoded string
 * when unchecked.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.util.TextDecoder;
import com.secure.string.decoder.StringDecoder;

public final class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final ItemAdapter adapter;
  
  public ItemCheckedChangeListener(ItemAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    // The tag must be an Integer, or the cast throws ClassCastException.
    adapter.getItem((Integer)button.getTag())
        .put(TextDecoder.decode(""),
        isChecked ? "" : StringDecoder.decode(""));
  }
}
