package com.dalleria.wellavik_anticapture.monitor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Emulator check on the accelerometer: a real device's readings always jitter, an emulator's
 * stay the same. The first reading is kept in SecurityMonitor's saved value; SAME_READINGS equal
 * readings after it report -30 (emulator), a different one -35 (not); then it stops listening.
 */
public final class AccelerometerListener implements SensorEventListener {
    public static final int SAME_READINGS = 3;
    private boolean saved;
    private int sameCount;

    @Override
    public void onSensorChanged(SensorEvent event) {
        double value = event.values[0] + event.values[1] + event.values[2];
        if (!saved) {
            SecurityMonitor.setSavedValue(value);
            saved = true;
            return;
        }
        if (value != SecurityMonitor.getSavedValue()) {
            finish(-35);
        } else if (++sameCount >= SAME_READINGS) {
            finish(-30);
        }
    }

    private void finish(int code) {
        if (SecurityMonitor.getSensorManager() != null) {
            SecurityMonitor.getSensorManager().unregisterListener(this);
        }
        if (SecurityMonitor.callback != null) {
            SecurityMonitor.callback.onCompleted(code, "");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
