/*
 * Builds a QWERTY-style keypad with the same outer stack as the numeric one: spacer, title,
 * display strip and key body, reordered with an extra block for type 1. The key body has five
 * rows: three rows of character keys, a fourth that wraps a nested key row between two wide
 * function keys, and a bottom row of function keys around a wide key tagged SPACE. createKeyView
 * fills mKeyList, the side and bottom function keys go to mFunctionList, and the containers of the
 * character keys go to mRealignList. Listeners are attached afterwards with setEvent.
 */
package kr.co.dorvanix.coremis.keyboard.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;

/**
 * @file CQwertyLayout.java
 * <PRE>
 * - 키패드 레이아웃
 * </PRE>
 */
public class CQwertyLayout extends CBaseKeyboardView {
	// declaration attribute 
	public int mScrnType = 0;
	
	// constructor method
	public CQwertyLayout(Context context) {
		super(context);
		// mContext is the base field, already set by super, so init can read it; constructors
		// without a screentype argument leave mScrnType at 0.
		init();
	}
	public CQwertyLayout(Context context, int screentype) {
		super(context);
		this.mScrnType = screentype;
		init();
	}

	// constructor method
	public CQwertyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	// method
	private void init() {
		
		this.setOrientation(LinearLayout.VERTICAL);
		if(mScrnType == 1){
			this.setBackgroundColor(Color.WHITE);
		}

		// object attribute
		LayoutParams params;
		int ori = mContext.getResources().getConfiguration().orientation;
		
		// set parent Layout 
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		// set empty layout
		mEmptyLayout = new CEmptyLayout(mContext);
		// Weights match the numeric layout: for type 0 the spacer gets 4, title 1, display 1 and
		// key body 5 parts of the height.
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		if(mScrnType == 1){
			params.weight = 1.5f;
			if(ori == 2) params.weight = 1f;
		}else{
			params.weight = 4f;
		 }
		mEmptyLayout.setLayoutParams(params);
		
		// set content
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 3.f;
		if(ori == 2) params.weight = 1f;
		LinearLayout con = new LinearLayout(mContext);
		con.setLayoutParams(params);
		
		// set title layout
		mTitleLayout = new CTitleLayout(mContext, mScrnType);
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		if(mScrnType == 1){
			params.weight = 0.5f;
			if(ori ==2) params.weight = 1f;
			params.bottomMargin = 3;
		}
		this.mTitleLayout.setLayoutParams(params);
		
		// set display layout
		this.mCDisplayLayout = new CDisplayLayout(mContext, mScrnType);
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		if(mScrnType == 1){
			params.weight = 1.5f;
			if(ori == 2) params.weight = 2.f;
			params.leftMargin = 70;
			params.rightMargin = 70;
		}else if(mScrnType ==0){
			params.weight = 1;
		}
		this.mCDisplayLayout.setLayoutParams(params);
		
		// set function
		if(mScrnType == 1){
			mFunctionList.add(this.mCDisplayLayout.getConfirmKeyView());
		}
		mFunctionList.add(this.mCDisplayLayout.getFunKeyView());
		
		// set Keybody Layout 
		this.mKeyBodyLayout = new LinearLayout(mContext);
		// default
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 5;
		mKeyBodyLayout.setOrientation(LinearLayout.VERTICAL);
		mKeyBodyLayout.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_bg_keypad_char.9.png"));
		mKeyBodyLayout.setLayoutParams(params);

		// set keybuttonl
		LinearLayout l1 = new LinearLayout(this.mContext);
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		// 키 간격 유격 
		params.bottomMargin = 3;
		l1.setOrientation(LinearLayout.HORIZONTAL);
		l1.setGravity(Gravity.CENTER_VERTICAL);
		l1.setLayoutParams(params);
		
		// set keybuttonl
		LinearLayout l2 = new LinearLayout(this.mContext);
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		// 키 간격 유격 
		params.bottomMargin = 3;
		l2.setOrientation(LinearLayout.HORIZONTAL);
		l2.setGravity(Gravity.CENTER_VERTICAL);
		l2.setLayoutParams(params);
		
		// set keybuttonl
		LinearLayout l3 = new LinearLayout(this.mContext);
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		// 키 간격 유격 
		params.bottomMargin = 3;
		l3.setOrientation(LinearLayout.HORIZONTAL);
		l3.setGravity(Gravity.CENTER_VERTICAL);
		l3.setLayoutParams(params);
		
	 	// set keybuttonl4
		LinearLayout l4 = new LinearLayout(this.mContext);
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		// 키 간격 유격 
		params.bottomMargin = 3;
		l4.setOrientation(LinearLayout.HORIZONTAL);
		l4.setGravity(Gravity.CENTER_VERTICAL);
		l4.setLayoutParams(params);
		
	 	// set keybuttonl5 (inside l4)
		LinearLayout l5 = new LinearLayout(this.mContext);
		// l5 is a horizontal child of l4 with zero width and weight 8, so it takes 8/11 of l4,
		// beside two function keys of weight 1.5 each.
		params = new LayoutParams(0, LayoutParams.FILL_PARENT);
		params.weight = 8;
		l5.setOrientation(LinearLayout.HORIZONTAL);
		l5.setGravity(Gravity.CENTER_VERTICAL);
		l5.setLayoutParams(params);
	
	 	// set keybuttonl6
		LinearLayout l6 = new LinearLayout(this.mContext);
		// Unlike the rows above, the bottom row has no bottom margin.
		params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		l6.setOrientation(LinearLayout.HORIZONTAL);
		l6.setGravity(Gravity.CENTER_VERTICAL);
		l6.setLayoutParams(params);
		
		// Slots minus fillers give 10, 10, 9 and 7 keys, so together with SPACE mKeyList holds 37
		// keys in row order.
		createKeyView(l1, 11, 1); 

		createKeyView(l2, 11, 1);

		createKeyView(l3, 11, 2);
			
		createKeyView(l5, 8, 1);
		

		// function keys on both sides of l5
		ImageView imag = this.makeKeyView(1.5f);
		l4.addView(imag);
		ImageView imag1 = this.makeKeyView(1.5f);
		l4.addView(imag1);
		// Inserting at index 1 places l5 between the two function keys added just before it.
		l4.addView(l5,1);

		this.mFunctionList.add(imag);
		this.mFunctionList.add(imag1);
			
		// last
		for(int i=0;i<4;i++) {
			// Weights 2, 2, 5 and 2 give SPACE 5/11 of the row. SPACE joins mKeyList, not
			// mFunctionList, so setEvent gives it no long-click handler.
			if(i==2) {
				imag = this.makeKeyView(5.f);
				imag.setTag("SPACE");
				this.mKeyList.add(imag);
			}else{
				imag = this.makeKeyView(2.f);
				this.mFunctionList.add(imag);
			}
			// In type 1 the last key is GONE, so the row weight drops to 9 and SPACE gets 5/9 of
			// the width.
			if(mScrnType == 1 && i == 3)imag.setVisibility(View.GONE);
			l6.addView(imag);
		}
		
		// 필수 리순수 목록
		mRealignList.add(l1);
		mRealignList.add(l2);
		mRealignList.add(l3);
		// l5 is listed instead of l4, so the list holds only containers of character keys.
		mRealignList.add(l5);
		
		mKeyBodyLayout.addView(l1);
		mKeyBodyLayout.addView(l2);
		mKeyBodyLayout.addView(l3);
		mKeyBodyLayout.addView(l4);
		mKeyBodyLayout.addView(l6);

		// A screen type other than 0 or 1 adds no spacer, title or display, only the key body.
		if(mScrnType == 0) {
			this.addView(mEmptyLayout);
			this.addView(mTitleLayout);
			this.addView(mCDisplayLayout);
		}
		else if(mScrnType == 1) {
			mTitleLayout.setGravity(Gravity.TOP);
			this.addView(mTitleLayout);
			this.addView(mEmptyLayout);
			this.addView(mCDisplayLayout);
			this.addView(con);
		}
		this.addView(mKeyBodyLayout);
	}
}
