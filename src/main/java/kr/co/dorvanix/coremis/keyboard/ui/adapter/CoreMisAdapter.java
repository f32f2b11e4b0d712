/*
 * Shared base for keyboard adapters. The constructor stores the context and calls the subclass's
 * init, which is expected to set m_oBaseKeyboardView. OnDraw dispatches to onPortrait or
 * onLandscape based on the current configuration. getKeyIndex maps a key view to an index offset
 * by getStartIndex, and the two recycleBitmap overloads release bitmaps held by a view or by a
 * drawable array.
 */
package kr.co.dorvanix.coremis.keyboard.ui.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.dorvanix.coremis.keyboard.ui.view.CBaseKeyboardView;

/**
 * CoreMisAdapter
 */
public abstract class CoreMisAdapter {
	public Context mContext;
	
	public CBaseKeyboardView m_oBaseKeyboardView;
	public final int TYPE_MAX_COUNT = 37;

	/**
	 *
	 * constructor
	 */
	public CoreMisAdapter(Context context, RelativeLayout rootLayout) {
		this.mContext = context;
		// init runs inside this constructor, before any subclass field initializers, so a
		// subclass's init sees its own fields still at their default values.
		init(rootLayout);
	}


	/**
	 * Adapter 초기화
	 */	 
	public abstract void init(RelativeLayout rootLayout);

	/**
	 * Adapter onDesctory
	 */	 
	public abstract void destory();
 
	/**
	 * OnDraw
	 */	
	public void OnDraw() {
		int orientation = mContext.getResources().getConfiguration().orientation;
		// Any orientation other than portrait or landscape, such as undefined, calls neither
		// method.
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:{// 세로 모드
				onPortrait();
				break;
			}
			case Configuration.ORIENTATION_LANDSCAPE:{ // 가로 모드
				onLandscape();
				break;
			}
		}
	}

	
	/**
	 * onPortrait
	 */
	public abstract void onPortrait();
	

	/**
	 * onLandscape
	 */
	public abstract void onLandscape();
	
	
	/**
	 * getKeyIndex
	 * @param view
	 * @return int
	 */
	public int getKeyIndex(View view) {
		// A view that is not in the key list yields getStartIndex() - 1; for example, -1 when the
		// start index is 0.
		return getStartIndex() + m_oBaseKeyboardView.getKeyList().indexOf(view); 
	}
	
	
	/**
	 * reAlignment
	 */
	public abstract void reAlignment();
	
	
	
	
	/**
	 * getStartIndex
	 */
	public abstract int getStartIndex();
	

	
	/**
	 * getKeyboardView
	 */
	public CBaseKeyboardView getKeyboardView() {
		return m_oBaseKeyboardView;
	}


	
	/**
	 * recycleBitmap
	 */
	public void recycleBitmap(ImageView v) {
		Drawable d = v.getDrawable();
		if (d != null && d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			if (bd.getBitmap() != null) bd.getBitmap().recycle();
		}
		
		d = v.getBackground();
		if (d != null && d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) d;
			if (bd.getBitmap() != null) bd.getBitmap().recycle();
		}
	}
	
	
	/**
	 * recycleBitmap
	 */
	public void recycleBitmap(Drawable[] d) {
		if (d != null) {
			int length = d.length;
			for (int i = 0; i < length; i++) {
				Drawable b = d[i];
				if (b instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable) b;
					if (bd.getBitmap() != null) bd.getBitmap().recycle();
				}
			}
		}
	}
	
}
