package app.integrity;

import android.view.MotionEvent;

// Obfuscation runtime touch hook (also used as a lock); it filters nothing here.
public final class TouchFilter {
    public static void onTouchEvent(MotionEvent event) {
    }
}
