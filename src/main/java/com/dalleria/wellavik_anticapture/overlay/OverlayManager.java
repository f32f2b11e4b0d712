package com.dalleria.wellavik_anticapture.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalleria.wellavik_anticapture.StringDecoder;
import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;
import com.dalleria.wellavik_anticapture.constants.OverlayText;

public class OverlayManager {

    public static View overlayView;
    public static WindowManager windowManager;
    public static LinearLayout overlayLayout;

    public static int fallbackSize = 1;
    public static final String emptyText = "";

    public static final String modeTransparent = "TRANSPARENT";
    public static final String modeBlack = "BLACK";

    public static void showOverlay(Context context, Activity topActivity, String moralMateMode) {
        overlayLayout = new LinearLayout(context);
        overlayLayout.setOrientation(LinearLayout.VERTICAL);
        overlayLayout.setGravity(17);

        LinearLayout view = new LinearLayout(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        overlayView = view;

        TextView txtGreen = new TextView(context);
        if (OverlayText.title == null || OverlayText.title.equals(emptyText)) {
            txtGreen.setText(AntiCapturePrefs.xorDecode(""));
        } else {
            txtGreen.setText(OverlayText.title);
        }
        txtGreen.setTextColor(Color.GREEN);
        txtGreen.setGravity(17);
        txtGreen.setTextSize(30.0f);

        TextView txtRed = new TextView(context);
        if (OverlayText.message == null || OverlayText.message.equals(emptyText)) {
            txtRed.setText(StringDecoder.decode(""));
        } else {
            txtRed.setText(OverlayText.message);
        }
        txtRed.setTextColor(Color.RED);
        txtRed.setGravity(17);
        txtRed.setTextSize(20.0f);

        int fWidth;
        int fHeight;
        int pixelFormat;
        if (moralMateMode.equals(modeBlack)) {
            overlayLayout.addView(txtGreen);
            overlayLayout.addView(txtRed);
            fWidth = -1;
            fHeight = -1;
            pixelFormat = 2;
        } else if (moralMateMode.equals(modeTransparent)) {
            fWidth = fallbackSize;
            fHeight = fallbackSize;
            overlayLayout.addView(overlayView);
            pixelFormat = -2;
        } else {
            fWidth = fallbackSize;
            fHeight = fallbackSize;
            overlayLayout.addView(overlayView);
            pixelFormat = -2;
        }

        // TYPE_SYSTEM_OVERLAY before Android O, TYPE_APPLICATION_OVERLAY from O on
        int windowType = Build.VERSION.SDK_INT < 26 ? 2006 : 2038;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(fWidth, fHeight, windowType, 8232, pixelFormat);
        windowManager = (WindowManager) context.getSystemService(AntiCapturePrefs.xorDecode(""));
        windowManager.addView(overlayLayout, layoutParams);
    }

    public static void hideOverlay() {
        try {
            if (overlayLayout != null) {
                windowManager.removeView(overlayLayout);
                overlayLayout = null;
            }
        } catch (Exception e) {
        }
    }
}
