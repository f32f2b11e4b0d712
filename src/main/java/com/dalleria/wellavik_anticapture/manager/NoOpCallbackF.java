/*
 * Callback whose onCompleted ignores every result; it only keeps the manager it was given.
 */
package com.dalleria.wellavik_anticapture.manager;

public class NoOpCallbackF implements ICallbackListener {
   public final AntiCaptureManager manager;

   @Override
   public void onCompleted(int serviceCode, String message) {
   }

   public NoOpCallbackF(AntiCaptureManager acm) {
      this.manager = acm;
   }
}
