package com.dalleria.wellavik_anticapture.monitor;

import android.hardware.display.DisplayManager;

public final class DisplayListenerImpl implements DisplayManager.DisplayListener {

    @Override
    public void onDisplayAdded(int displayId) {
        if (displayId > 0 && SecurityMonitor.isPresentationDisplayActive(SecurityMonitor.getAppContext())) {
            SecurityMonitor.getDisplayCallback().onCompleted(-50, "");
        }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        if (displayId > 0 && !SecurityMonitor.isPresentationDisplayActive(SecurityMonitor.getAppContext())) {
            SecurityMonitor.getDisplayCallback().onCompleted(-55, "");
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }
}
