/*
 * Thread body that runs the activity scanner's process call on this background thread, skipping it
 * when getScanner returns null.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

public final class BackgroundScanWorkerThread extends Thread {
  public final BackgroundScanActivity activity;
  
  public BackgroundScanWorkerThread(BackgroundScanActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void run() {
    if (BackgroundScanActivity.getScanner(activity) != null)
      BackgroundScanActivity.getScanner(activity).process(); 
  }
}
