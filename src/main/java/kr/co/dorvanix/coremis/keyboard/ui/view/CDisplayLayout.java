/*
 * Builds the input strip shown above the keys. The first row holds the single-line text display, a
 * character counter and, for screen type 0, the function key. The second row holds the confirm key
 * and, for type 1, the function key; for type 0 that second row is hidden. A DisplayWatcher on the
 * text view rewrites the counter after every edit, so setText and any other change keep the count
 * in step. The keyboard views read the function and confirm keys through the getters and put them
 * in their function lists for events.
 */
package kr.co.dorvanix.coremis.keyboard.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;

public class CDisplayLayout extends LinearLayout {
	// implement attribute
	public Context mContext = null;
	public int mScrnType = 0;
	public TextView mDisplayView;
	public TextView mCountView;
	public ImageView mFuncKeyView;
	public ImageView mConfirmKeyView;
	
	// get method
	public ImageView getFunKeyView() {
		return this.mFuncKeyView;
	}
	public ImageView getConfirmKeyView() {
		return this.mConfirmKeyView;
	}
	public void setText(String text){
		this.mDisplayView.setText(text);
	}
	public String getText(){
		return this.mDisplayView.getText().toString();
	}
	
	// constructor
	public CDisplayLayout(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	public CDisplayLayout(Context context, int screentype) {
		super(context);
		this.mContext = context;
		this.mScrnType = screentype;
		init();
	}
	public CDisplayLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	// method
	private void init() {
		
		// set orientation
		int ori = mContext.getResources().getConfiguration().orientation;
		this.setOrientation(LinearLayout.VERTICAL);
		// The zero height means the parent has to give this view a weight; the keyboard views
		// replace these params right after construction.
		LayoutParams in_params = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		this.setLayoutParams(in_params);
		
		// 테스트용 빈뷰
		LinearLayout remove = new LinearLayout(mContext);
		remove.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,2));
		remove = new LinearLayout(mContext);
		remove.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,2));
		
		// set displayview
		LayoutParams params = new LayoutParams(0, LayoutParams.FILL_PARENT);
		// First-row weights are display 7, counter 2 and function key 2 for type 0, so the text
		// gets 7/11 of the width. For type 1 the counter weighs 0.5 and the function key moves to
		// the second row, so the text gets 7/7.5.
		params.weight = 7;
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; landscape uses smaller
		// vertical margins here and smaller text below.
		if(ori == 2){
			params.setMargins(5,5,14,5);
		}else{
			params.setMargins(5,10,14,10);
		}
		mDisplayView = new TextView(mContext);
		mDisplayView.setSingleLine(true);
		mDisplayView.setTextColor(Color.parseColor("#000000"));
		mDisplayView.setGravity(Gravity.CENTER_VERTICAL);
		Drawable dw = null;
		if(mScrnType == 1) {
			dw = ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_bg_edit_text.9.png");
		}
		else {
			dw = ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_bg_edit_text.9.png");
		}
		mDisplayView.setBackgroundDrawable(dw); 
		mDisplayView.setLayoutParams(params);
		// Only one watcher is attached. mCountView is created further down in init, before any
		// text can be set, so the first callback finds it.
		mDisplayView.addTextChangedListener(new DisplayWatcher());

		if(ori == 2){
			mDisplayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else{
			mDisplayView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		
		// set count  textview
		params = new LayoutParams(0, LayoutParams.FILL_PARENT);
		mCountView = new TextView(mContext);
		mCountView.setSingleLine(true);
		mCountView.setTextColor(Color.parseColor("#000000"));
		mCountView.setGravity(Gravity.CENTER);
		if(mScrnType == 1) {
			mCountView.setGravity(Gravity.RIGHT);
			params.weight = 0.5f;
		}
		else {
			mCountView.setGravity(Gravity.CENTER);
			params.weight = 2;
		}
		params.setMargins(0,(ori==2)?5:10,14,(ori==2)?5:10);
		if(mScrnType == 0){
			mCountView.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_bg_edit_text.9.png")); 
		}
		mCountView.setLayoutParams(params);
		if(ori == 2){
			mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else{
			mCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		// The counter starts at 0 to match the empty display, because the watcher runs only on a
		// change.
		mCountView.setText("0");
		
		// set funckey
		params = new LayoutParams(0, LayoutParams.FILL_PARENT);
		params.weight = 2;
		params.setMargins(0,(ori==2)?5:10,5,(ori==2)?5:10);
		mFuncKeyView = new ImageView(mContext);
		mFuncKeyView.setLayoutParams(params);
		mFuncKeyView.setClickable(true);
		// The content description gives accessibility services a spoken label. No image is set on
		// this view here.
		mFuncKeyView.setContentDescription("취소");
		
		// set linearlayout
		LayoutParams frelay = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		frelay.weight = 1;
		LinearLayout funlay = new LinearLayout(mContext);
		funlay.setOrientation(LinearLayout.HORIZONTAL);
		funlay.setGravity(Gravity.CENTER_VERTICAL);
		funlay.setLayoutParams(frelay);
		if(mScrnType == 0){
			funlay.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_fun_top_bg.9.png"));
		}
		funlay.addView(mDisplayView);
		funlay.addView(mCountView);
		// For type 1 this view is added to the second row instead, so it always has exactly one
		// parent.
		if(mScrnType == 0){
			funlay.addView(mFuncKeyView);	
		}
		
		// comfirm view
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		// With WRAP_CONTENT width and weight 2, the confirm key takes its content width plus a
		// share of the space left over in the row.
		params.weight = 2;
		params.setMargins(10,(ori==2)?5:10,14,(ori==2)?5:10);
		this.mConfirmKeyView = new ImageView(mContext);
		mConfirmKeyView.setLayoutParams(params);
		mConfirmKeyView.setClickable(true);
		mConfirmKeyView.setContentDescription("확인");
		mConfirmKeyView.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_btn_fun_done.9.png"));
		mConfirmKeyView.setImageDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_done.png"));
		// The tag lets a shared click handler recognize this view with getTag().
		mConfirmKeyView.setTag("확인");
		
		frelay = new LayoutParams(LayoutParams.FILL_PARENT, 0);
		frelay.weight = 1;
		LayoutParams olp = null; 
		{
			// Type 1 swaps the confirm image for another drawable and narrows the row with
			// 100-pixel side margins; other types use frelay.
			if(mScrnType == 1){
				olp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
				olp.weight = 1;
				olp.gravity = Gravity.CENTER_HORIZONTAL;
				this.mConfirmKeyView.setImageDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/mis_anl_cancel.png"));
				olp.leftMargin = 100;
				olp.rightMargin = 100;
			}
		}
		LinearLayout conlay = new LinearLayout(mContext);
		conlay.setOrientation(LinearLayout.HORIZONTAL);
		conlay.setGravity(Gravity.CENTER_HORIZONTAL);
		
		conlay.setLayoutParams((olp!=null)?olp:frelay);
		conlay.addView(mConfirmKeyView);
		if(mScrnType == 1){
			conlay.addView(mFuncKeyView);
		}
		
		// add layout 
		this.addView(funlay);
		this.addView(conlay);

		// Type 0 keeps the second row built but GONE, so it takes no height; the confirm key
		// inside it is not put in the function list for that type.
		if(mScrnType == 0) conlay.setVisibility(View.GONE);
	}
	
	// textwatcher
	public class DisplayWatcher implements TextWatcher{

		/**
		 * The private constructor limits creation to CDisplayLayout, which makes one watcher in
		 * init.
		 */
		private DisplayWatcher() {}

		@Override
		public void afterTextChanged(Editable s) {
			// 데이터 길이 표시
			String msg = "";
			try {
				msg += s.toString().length();
			}catch(NullPointerException e) {
				msg = "0";
			}
			mCountView.setText(msg);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {} 
		
	}
}
