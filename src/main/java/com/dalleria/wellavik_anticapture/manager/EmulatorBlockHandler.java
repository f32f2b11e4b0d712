/*
 * Reacts to an emulator check result. On code -30, and only if the emulator block flag is on, it
 * hides any current overlay. It then shows a black overlay over the stored activity if overlay
 * permission is granted. Every other code is ignored.
 */
package com.dalleria.wellavik_anticapture.manager;

import android.app.Activity;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;
import com.dalleria.wellavik_anticapture.overlay.OverlayManager;
import com.dalleria.wellavik_anticapture.monitor.SecurityMonitor;

/**
 * Emulator Handler
 */
public class EmulatorBlockHandler implements ICallbackListener {
    public final Activity activity;
    public final AntiCaptureManager manager;

    public EmulatorBlockHandler(AntiCaptureManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

   @Override
   public void onCompleted(int serviceCode, String message) {
       if (serviceCode == -30) {
           // Read on each call, so a changed flag applies to the next result.
           boolean block = AntiCapturePrefs.getWhenEmulatorBlock(AntiCaptureManager.contextOf(manager));
           if(block) {
               OverlayManager.hideOverlay();

               // Without permission, the overlay is hidden and none replaces it.
               if (SecurityMonitor.checkOverlayPermission(AntiCaptureManager.contextOf(manager))) {
                   OverlayManager.showOverlay(AntiCaptureManager.contextOf(manager), activity, "BLACK");
               }
           }
       }
   }
}
