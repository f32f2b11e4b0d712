/*
 * Acts on remote-control results only while the remote-control block flag is on. Code -55 clears
 * the block state for the stored activity through AntiCaptureManager.setBlockState. Code -50 hides
 * any overlay and shows a black one if overlay permission is granted. With the flag off, or on any
 * other code, nothing happens.
 */
package com.dalleria.wellavik_anticapture.manager;

import android.app.Activity;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;
import com.dalleria.wellavik_anticapture.overlay.OverlayManager;
import com.dalleria.wellavik_anticapture.monitor.SecurityMonitor;

/**
 * RemoteControl Handler
 */
public class RemoteControlBlockHandler implements ICallbackListener {

    public final Activity activity;
    public final AntiCaptureManager manager;

    public RemoteControlBlockHandler(AntiCaptureManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }


   @Override
   public void onCompleted(int serviceCode, String message) {
       // The flag is checked before the code, so turning it off also stops -55 from clearing the
       // block state.
       boolean isDectedInstance = AntiCapturePrefs.getWhenRemoteControlBlock(AntiCaptureManager.contextOf(manager));
       if (isDectedInstance) {
           switch (serviceCode) {
               case -55: // remote control not detected
                   AntiCaptureManager.setBlockState(manager, activity, false);
                   break;
               case -50: // remote control detected
                   OverlayManager.hideOverlay();

                   // Without overlay permission, the current overlay is removed and no new one is
                   // shown.
                   if (SecurityMonitor.checkOverlayPermission(AntiCaptureManager.contextOf(manager))) {
                       OverlayManager.showOverlay(AntiCaptureManager.contextOf(manager), activity, "BLACK");
                   }
                   break;
           }
       }
   }

}
