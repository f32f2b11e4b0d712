package com.dalleria.wellavik_anticapture.monitor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;

import com.dalleria.wellavik_anticapture.StringDecoder;
import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;
import com.dalleria.wellavik_anticapture.manager.ICallbackListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SecurityMonitor {

    public static Context appContext;
    public static ICallbackListener callback = null;

    public static SensorEventListener sensorListener;
    public static SensorManager sensorManager;

    public static ICallbackListener displayCallback = null;
    public static double savedValue = 0.0;

    public static final String emptyValue = "";

    public static DisplayManager.DisplayListener displayListener = new DisplayListenerImpl();

    public static boolean checkSecondaryDisplay(Context context) {
        if (Build.VERSION.SDK_INT < 17) {
            MediaRouter mediaRouter = (MediaRouter) context.getSystemService(AntiCapturePrefs.xorDecode(""));
            mediaRouter.getSelectedRoute(2);
            return false;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(StringDecoder.decode(""));
        Display[] displays = displayManager.getDisplays(AntiCapturePrefs.xorDecode(""));
        if (displays.length > 0) {
            Display secondaryDisplay = displays[0];
            if (secondaryDisplay.toString().contains(StringDecoder.decode("")) || secondaryDisplay.toString().contains(AntiCapturePrefs.xorDecode(""))) {
                return true;
            }
            return !secondaryDisplay.getName().equals(StringDecoder.decode(""));
        }
        return false;
    }

    public static boolean isRootCheck() {
        String[] rootPaths = {StringDecoder.decode(""), AntiCapturePrefs.xorDecode(""), StringDecoder.decode(""), AntiCapturePrefs.xorDecode(""), StringDecoder.decode("")};
        for (String path : rootPaths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        try {
            String infoOutput = emptyValue;
            String infoError = emptyValue;
            Process process = Runtime.getRuntime().exec(AntiCapturePrefs.xorDecode(""));
            OutputStreamWriter osw = new OutputStreamWriter(process.getOutputStream());
            osw.write(StringDecoder.decode(""));
            osw.flush();
            osw.close();
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            while (true) {
                String line = errorReader.readLine();
                if (line == null) {
                    break;
                }
                infoError = "" + infoError + line;
            }
            errorReader.close();
            BufferedReader outputReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line2 = outputReader.readLine();
                if (line2 == null) {
                    break;
                }
                infoOutput = "" + infoOutput + line2;
            }
            outputReader.close();
            process.getErrorStream().close();
            process.getInputStream().close();
            process.getOutputStream().close();
            process.waitFor();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSuspiciousName(String name) {
        return name != null && (name.contains(AntiCapturePrefs.xorDecode("")) || name.equals(StringDecoder.decode("")));
    }

    public static boolean isSuspiciousProcess(String processName) {
        return processName.startsWith(AntiCapturePrefs.xorDecode("")) || StringDecoder.decode("").equals(processName) || processName.contains(AntiCapturePrefs.xorDecode("")) || processName.contains(StringDecoder.decode(""));
    }

    // 8192 is WindowManager.LayoutParams.FLAG_SECURE
    public static void setScreenCapture(Activity activity, boolean isSet) {
        if (!isSet) {
            activity.getWindow().setFlags(8192, 8192);
        } else {
            activity.getWindow().clearFlags(8192);
        }
    }

    public static boolean isPresentationDisplayActive(Context context) {
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(StringDecoder.decode(""));
            Display[] displays = displayManager.getDisplays();
            for (Display display : displays) {
                if (Display.FLAG_PRESENTATION == display.getFlags()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean checkOverlayPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static void startSensorMonitor(Context context, ICallbackListener callbackListener) {
        callback = callbackListener;
        sensorManager = (SensorManager) context.getSystemService(AntiCapturePrefs.xorDecode(""));
        sensorListener = new AccelerometerListener();
        Sensor accelerometer = sensorManager.getDefaultSensor(1);
        sensorManager.registerListener(sensorListener, accelerometer, 3);
    }

    public static void setDisplayMonitoring(Context context, boolean isMonitoring, ICallbackListener callbackListener) {
        displayCallback = callbackListener;
        appContext = context;
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(AntiCapturePrefs.xorDecode(""));
            if (isMonitoring) {
                displayManager.registerDisplayListener(displayListener, null);
            } else {
                displayManager.unregisterDisplayListener(displayListener);
            }
        } catch (Exception ignored) {
        }
    }

    public static ICallbackListener getDisplayCallback() {
        return displayCallback;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static double getSavedValue() {
        return savedValue;
    }

    public static SensorEventListener getSensorListener() {
        return sensorListener;
    }

    public static SensorManager getSensorManager() {
        return sensorManager;
    }

    public static double setSavedValue(double _savedValue) {
        savedValue = _savedValue;
        return savedValue;
    }
}
