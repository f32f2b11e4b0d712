/*
 * Shows a blank image that takes an equal share of a horizontal LinearLayout row, picking a
 * portrait or landscape variant of the image from the current display rotation. Each constructor
 * stores the context and calls init, which sets the layout parameters and draws the first image.
 * onSizeChanged draws again, so the variant follows a rotation that resizes the view.
 */
package kr.co.dorvanix.coremis.keyboard.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import kr.co.dorvanix.coremis.corelib.util.ImageFactory;

public class CRealignView extends ImageView {

    public Context mContext = null;

    public CRealignView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CRealignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CRealignView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {

        // Zero width with weight 1 makes the view split the row evenly with its other weighted
        // siblings; the margin of 3 is in pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.rightMargin = 3;
        setLayoutParams(lp);

        setClickable(true);
        drawImage();
    }
    private void  drawImage() {

        int iOrientation = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        String imgPath = "";
        // ROTATION_0 and ROTATION_180 select the portrait image, and ROTATION_90 and ROTATION_270
        // fall through to the landscape one.
        if (iOrientation == Surface.ROTATION_0  ||  iOrientation == Surface.ROTATION_180)
        {
            imgPath = "kr/co/dorvanix/coremis/keyboard/image/mis_i4p_blank.png";
        } else {
            imgPath = "kr/co/dorvanix/coremis/keyboard/image/mis_i4l_blank.png";
        }
        setImageDrawable(ImageFactory.makeDrawable(imgPath));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        drawImage();
    }

}
