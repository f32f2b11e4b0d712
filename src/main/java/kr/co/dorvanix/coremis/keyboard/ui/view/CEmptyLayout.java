/*
 * Horizontal LinearLayout used as a weighted spacer: full width, zero base height and weight 4 by
 * default; the keyboard views reset its weight and hide it when their size changes.
 */
package kr.co.dorvanix.coremis.keyboard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CEmptyLayout extends LinearLayout {
	
	// constructor
	public CEmptyLayout(Context context) {
		super(context);
		init();
	}

	public CEmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	// method
	private void init() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 4;
		this.setLayoutParams(params);
	}
}
