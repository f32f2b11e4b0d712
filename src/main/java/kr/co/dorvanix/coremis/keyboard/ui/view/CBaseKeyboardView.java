/*
 * Abstract base for the keypad views. Subclasses build the child layouts and fill three shared
 * lists: character keys in mKeyList, function views in mFunctionList and key rows in mRealignList,
 * using makeKeyView and createKeyView. Once a subclass is built, setEvent walks the lists to
 * attach the caller's listeners, so it must be called after construction. onSizeChanged hides the
 * spacer layout, which the subclass must have set by then.
 */
package kr.co.dorvanix.coremis.keyboard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CBaseKeyboardView extends LinearLayout {
	// implement attribute
	public Context mContext = null;
	public CEmptyLayout mEmptyLayout;
	public CTitleLayout mTitleLayout;
	public CDisplayLayout mCDisplayLayout;
	public LinearLayout mKeyBodyLayout;
	
	public ArrayList<LinearLayout> mRealignList;
	public ArrayList<ImageView> mKeyList;
	public ArrayList<ImageView> mFunctionList;
	
	// constructor
	public CBaseKeyboardView(Context context) {
		super(context);
		this.mContext = context;
		// The lists exist before any subclass init runs, so subclasses can add to them from their
		// own constructors.
		mRealignList = new ArrayList<LinearLayout>();
		mKeyList = new ArrayList<ImageView>();
		mFunctionList = new ArrayList<ImageView>();
	}
	
	public CBaseKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		mRealignList = new ArrayList<LinearLayout>();
		mKeyList = new ArrayList<ImageView>();
		mFunctionList = new ArrayList<ImageView>();
	}
	
	public CEmptyLayout getEmptyLayout() {
		return this.mEmptyLayout;
	}
	public CTitleLayout getTitleLayout() {
		return this.mTitleLayout;
	}
	public CDisplayLayout getDisplayLayout() {
		return this.mCDisplayLayout;
	}
	public LinearLayout getKeyBodyLayout() {
		return this.mKeyBodyLayout;
	}
	public ArrayList<LinearLayout> getRealignList() {
		return this.mRealignList;
	}
	public ArrayList<ImageView> getKeyList() {
		return this.mKeyList;
	}
	public ArrayList<ImageView> getFuncList() {
		return this.mFunctionList;
	}
	/**
	 * Only views already in the lists get handlers, so call this after init. Keys get click and
	 * touch handlers; function views get click, touch and long-click handlers.
	 */
	public void setEvent(OnClickListener handler, OnTouchListener handler2, OnLongClickListener handler3) {
		
		// Each setter replaces the listener set earlier, so calling setEvent again swaps the
		// handlers rather than adding more.
		Iterator<ImageView> iter = mKeyList.iterator();
		while(iter.hasNext()) {
			ImageView iv = iter.next();
			iv.setOnClickListener(handler);
			iv.setOnTouchListener(handler2);
		}
		iter = mFunctionList.iterator();
		while(iter.hasNext()) {
			ImageView iv = iter.next();
			iv.setOnClickListener(handler);
			iv.setOnTouchListener(handler2);
			iv.setOnLongClickListener(handler3);
		}
	}
	
	public ImageView makeKeyView(float weight) {
		ImageView image = new ImageView(mContext);
		LayoutParams params;
			// 키 간격 유격 
			params = new LayoutParams(0, LayoutParams.FILL_PARENT);
			// A zero width plus a weight lets a horizontal LinearLayout parent split its width by
			// weight, and the 3-pixel right margin leaves a gap between keys.
			params.weight = weight;
			params.rightMargin = 3;
			image.setLayoutParams(params);
			image.setClickable(true);
		return image;
	}
	public void createKeyView(LinearLayout layout, int keyCount, int empKey) {
		
		// key 개수
		int keycnt = keyCount - empKey;
		// Example: createKeyView(row, 4, 2) adds two keys, each recorded in mKeyList, then two
		// CRealignView fillers that are in no list and so get no listeners from setEvent. If
		// empKey is larger than keyCount, no keys are added.
		for(int i=0;i<keycnt;i++) {
			ImageView key = this.makeKeyView(1.0f);
			layout.addView(key);
			this.mKeyList.add(key);
		}
		
		// realign emptykey
		for(int i=0;i<empKey;i++) {
			CRealignView realing = new CRealignView(mContext);
			layout.addView(realing);
		}
	}
	// method
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// INVISIBLE rather than GONE keeps the spacer's weighted height, so the rest of the layout
		// does not shift; mEmptyLayout must already be set or this throws.
		mEmptyLayout.setVisibility(View.INVISIBLE);
	}
}
