/*
 * Builds a horizontal title bar holding one centered, single-line TextView whose text is set
 * through setTitle. The look is fixed once in init, which every constructor calls. When mScrnType
 * is 1, the bar gets one background and white 15sp text; any other value gets a different
 * background and black text sized from the screen orientation at that moment. Because styling
 * happens during construction, mScrnType only takes effect when it is passed to the two-argument
 * constructor. The other constructors leave it at 0, and changing it afterwards changes nothing.
 */
package kr.co.dorvanix.coremis.keyboard.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;

public class CTitleLayout extends LinearLayout {

    public Context mContext = null;
    public int 	mScrnType = 0;
    public TextView mTitleView;


    public CTitleLayout(Context context, int screenType) {
        super(context);
        mContext = context;
        mScrnType = screenType;
        init();
    }

    public CTitleLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * mTitleView is created in init, so this works on any constructed instance; a title too long
     * for the bar is cut with an ellipsis at the end.
     */
    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        //레이아웃 배경
        if (mScrnType == 1) {
            setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/full_title_bg.png"));
        } else {
            setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_fun_top_bg.9.png"));
        }
        // Zero height with weight 1 makes the bar share a vertical parent's height with the
        // parent's other weighted children.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        setLayoutParams(lp);


        //타이틀 영역
        mTitleView = new TextView(mContext);
        // The TextView is the only child here, so it gets the whole row width whatever its weight;
        // the margins are in pixels.
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        tlp.weight = 6;
        tlp.leftMargin = 5;
        tlp.rightMargin = 5;
        tlp.topMargin = 5;
        mTitleView.setLayoutParams(tlp);
        mTitleView.setGravity(Gravity.CENTER);

        int orientation = mContext.getResources().getConfiguration().orientation;
        if (mScrnType == 1) {
            mTitleView.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/full_title_bg.png"));
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mTitleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mTitleView.setBackgroundDrawable(ImageFactory.makeDrawable("kr/co/dorvanix/coremis/keyboard/image/nf_bg_edit_text.9.png"));
            // Orientation is read only once, in init. The 15sp landscape or 23sp portrait size
            // stays as built after a later rotation unless the view is recreated.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
            }
            mTitleView.setTextColor(Color.parseColor("#000000"));
        }

        mTitleView.setText("");
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(mTitleView);
    }

}
