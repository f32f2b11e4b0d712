/*
 * Builds a numeric keypad as a vertical stack of spacer, title, display strip and key body, with
 * an extra empty block and a different order for screen type 1. The key body has four rows: two of
 * four keys, a third of two keys plus two fillers, and a last row of three function keys. Keys
 * reach mKeyList through createKeyView, the display's keys and the last row go to mFunctionList,
 * and the first three rows go to mRealignList. The caller attaches listeners afterwards with
 * setEvent.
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
 * <PRE>
 * - 일반적인 키패드를 생성해주는 레이아웃 클래스
 * </PRE>
 */
public class CNumberLayout extends CBaseKeyboardView {
	// declaration attribute 
		public Context mContext = null;
		public int mScrnType = 0;
		
		// constructor method
		public CNumberLayout(Context context) {
			super(context);
			// This mContext shadows the base field and must be set before init, which reads it;
			// the constructors without a screentype argument leave mScrnType at 0.
			this.mContext = context;
			init();
		}
		public CNumberLayout(Context context, int screentype) {
			super(context);
			this.mContext = context;
			this.mScrnType = screentype;
			init();
		}

		// constructor method
		public CNumberLayout(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mContext = context;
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
			// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
			int ori = mContext.getResources().getConfiguration().orientation;
			
			// set parent Layout 
			this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			
			// set empty layout
			mEmptyLayout = new CEmptyLayout(mContext);
			// Heights come from weights on zero-height children. For type 0 the spacer is 4, title
			// 1, display 1 and body 5, so the keys get 5/11 of the height; type 1 in portrait
			// gives title 0.5, spacer 1.5, display 1.5, con 3 and body 5, a total of 11.5.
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
			// con is an empty block that only takes up height, and it is added only for type 1.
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
				// In type 1 the confirm key goes into the function list first, followed by the
				// display's function key. In type 0 the confirm key sits in a GONE row and gets no
				// listeners.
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
			
			createKeyView(l1, 4, 0); 

			createKeyView(l2, 4, 0);

			// Across the three rows, 4 + 4 + 2 = 10 keys reach mKeyList.
			createKeyView(l3, 4, 2);

			// last
			for(int i=0;i<3;i++) {
				// The last row holds three equal-weight function keys that are left out of
				// mRealignList. In type 1 the third key is GONE, so the other two split the row.
				ImageView imag = this.makeKeyView(1.f);
				this.mFunctionList.add(imag);
				if(mScrnType == 1 && i == 2) imag.setVisibility(View.GONE);
				l4.addView(imag);
			}
			// 필수 리순수 목록
			mRealignList.add(l1);
			mRealignList.add(l2);
			mRealignList.add(l3);
			
			mKeyBodyLayout.addView(l1);
			mKeyBodyLayout.addView(l2);
			mKeyBodyLayout.addView(l3);
			mKeyBodyLayout.addView(l4);

			// Type 1 puts the title above the spacer and adds con. Every other type adds only
			// spacer, title and display before the key body.
			if(mScrnType == 1) {
				mTitleLayout.setGravity(Gravity.TOP);
				this.addView(mTitleLayout);
				this.addView(mEmptyLayout);
				this.addView(this.mCDisplayLayout);
				this.addView(con);
			}
			else {
				this.addView(mEmptyLayout);
				this.addView(mTitleLayout);
				this.addView(mCDisplayLayout);
			}
			this.addView(mKeyBodyLayout);
		}
}
