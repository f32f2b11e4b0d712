/*
 * Base for keyboard adapters whose realignment moves CRealignView children to random positions
 * within one container. reAlignment collects those children, asks GenerateRandom for one index per
 * view, then removes and reinserts each view at its index in turn, so later moves can shift views
 * placed earlier.
 */
package kr.co.dorvanix.coremis.keyboard.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.co.dorvanix.coremis.corelib.util.randoms.GenerateRandom;
import kr.co.dorvanix.coremis.keyboard.ui.view.CRealignView;

public abstract class CQwertyAdapter extends CoreMisAdapter {

	
	
	public CQwertyAdapter(Context context, RelativeLayout rootLayout) {
		super(context, rootLayout);
	}

	public void reAlignment(ViewGroup object) {
		ArrayList<View> list = new ArrayList<View>();
		int count = object.getChildCount();
		
		for (int i = 0; i < count; i++) {
			View view = object.getChildAt(i);
			if (view instanceof CRealignView) {
				list.add(view);
			}
		}

		GenerateRandom random = new GenerateRandom();
		ArrayList<Integer> result =  random.generate(count - 1, list.size());
		
		for (int i = 0; i < list.size() ; i++) {
			object.removeView(list.get(i));
			object.addView(list.get(i), result.get(i));
		}
	}
}
