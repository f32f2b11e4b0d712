/*
 * Detects remote-control or screen-sharing tools by matching the device's displays against package
 * names supplied by the native SmartMedicJni library, and can watch for display changes to report
 * a detection. CheckRmControl walks every display, keeps those whose flags are exactly secure or
 * presentation, and collects each detected package whose name appears in the display's text or
 * equals a name read by reflection. When ckSpRmOps is non-zero, it also adds CheckSpRmControl's
 * matches against special-package records. monRmControl stores the context and callback in static
 * fields before registering mDisplayListener, which re-runs CheckRmControl on each added or
 * removed non-default display. All state is static and shared, so the constructor and monRmControl
 * both overwrite appContext.
 */
package com.solrelia.smartmedic;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import com.dalleria.mvaccine.crypto.StringDecoderB;
import com.dalleria.mvaccine.crypto.NativeStrings;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ManagerController {

    public static final String logTag = "";

    /**
     * Read by every static method and by mDisplayListener; both the constructor and monRmControl
     * set it, so the later call wins.
     */
    public static Context appContext;
    /**
     * Callback that mDisplayListener notifies; only monRmControl sets it.
     */
    public static RmListener listener;
    // reports to the listener when a display is added or removed while a remote control is detected
    public static DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            // Ids above zero skip the default display, so only extra displays trigger a fresh
            // scan; the scan reads the static context and listener, which monRmControl sets before
            // registering.
            if (displayId > 0 && !ManagerController.CheckRmControl(ManagerController.getAppContext()).isEmpty()) {
                ManagerController.getListener().onCompleted(200);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            // On removal the scan runs over the displays that remain, so a report is made only if
            // a matching display is still present.
            if (displayId > 0 && !ManagerController.CheckRmControl(ManagerController.getAppContext()).isEmpty()) {
                ManagerController.getListener().onCompleted(200);
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {}
    };
    public static SensorEventListener sensorListener;
    public static SensorManager sensorManager;
    public static boolean listenerRegistered = false;
    /**
     * Bit set of Constants.CK_SP_RM_* options read by CheckRmControl and CheckSpRmControl; zero
     * skips the special-package pass entirely, while for example 0x03 enables both the
     * flag-and-name check and the installed-package check.
     */
    public static int ckSpRmOps = 0;
    public static double sensorReading = 0;

    public static void setCkSpRmOps(int ops) {
        ckSpRmOps = ops;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public interface CkRmActivityListener {
        void onDetected(String className, Activity activity);
    }

    public ManagerController(Context context) {
        appContext = context;
    }

    public static RmListener getListener() {
        return listener;
    }

    /**
     * Registers mDisplayListener when val is true and it is not yet registered, so repeated true
     * calls do not add it twice; val false always unregisters and clears the flag. The null
     * handler makes callbacks arrive on the calling thread's looper, nothing is registered below
     * API 17, and any exception is swallowed.
     */
    public static void monRmControl(Context context, boolean val, final RmListener callback) {
        // Stored before registering because the listener's callbacks read these static fields.
        listener = callback;
        appContext = context;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final DisplayManager dm = (DisplayManager) context.getSystemService(StringDecoderB.decode(""));

                if (val == true && listenerRegistered == false) {
                    listenerRegistered = true;

                    dm.registerDisplayListener(mDisplayListener, null);
                } else if (val == false) {
                    listenerRegistered = false;
                    dm.unregisterDisplayListener(mDisplayListener);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the set of package names matched on the current displays, empty below API 17 or when
     * the native library is not loaded. Because the catch falls through to the return, an
     * exception ends the scan but keeps matches already collected.
     */
    public static Set CheckRmControl(Context context) {
        Set<String> results = new HashSet<String>();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final DisplayManager dm = (DisplayManager) context
                        .getSystemService(NativeStrings.decode(""));

                Display[] displays = dm.getDisplays();
                for (Display display : displays) {
                    VLog.log(logTag, StringDecoderB.decode("") + display.getFlags());
                    VLog.log(logTag, NativeStrings.decode("") + display.toString());

                    // only secure or presentation displays are matched against the detected packages
                    if (display.getFlags() == Display.FLAG_SECURE || display.getFlags() == Display.FLAG_PRESENTATION) {
                        // Lowercased so the substring test below ignores case.
                        String displayInfo = display.toString();
                        displayInfo = displayInfo.toLowerCase();

                        // Fetched from the native library once per qualifying display, not once
                        // per scan.
                        String[] detectedPackages = getDetectedPkgInfo(context);

                        String deviceNam = "";

                        // The method name is decoded at runtime and invoked reflectively on the
                        // display's own class; any failure leaves deviceNam empty, which never
                        // equals a non-empty package name, so only the substring test can match.
                        try {

                            Method stringTokens = display.getClass().getDeclaredMethod(StringDecoderB.decode(""));
                            deviceNam = (String) stringTokens.invoke(display);
                        } catch (Exception e) {}

                        VLog.log(logTag, NativeStrings.decode("") + deviceNam);

                        if (detectedPackages != null && detectedPackages.length > 0) {
                            for (String pkg : detectedPackages) {
                                // Empty entries are skipped because an empty name is contained in
                                // every display string and would match everything.
                                if (pkg == null || pkg.equals("")) {
                                    // no code
                                } else {
                                    if (displayInfo.contains(pkg.toLowerCase())) {
                                        results.add(pkg);
                                    }
                                    if (deviceNam != null) {
                                        // Exact case-insensitive match on the reflected name; a
                                        // package matched by both tests is stored once since
                                        // results is a set.
                                        if (deviceNam.toLowerCase().equals(pkg.toLowerCase())) {
                                            results.add(pkg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Special-package matches are merged only when some option bit is set.
                if (ckSpRmOps != 0) {
                    Set<String> spResults = CheckSpRmControl(context, displays);
                    results.addAll(spResults);
                }
            }
        } catch (Exception e) {

        }
        return results;
    }
    /**
     * Unlike CheckRmControl, asks DisplayManager only for displays in the category named by the
     * decoded string, applies no flag filter and catches no exceptions, so failures reach the
     * caller.
     */
    public static Set CheckMir(Context context) {
        Set<String> results = new HashSet<String>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final DisplayManager dm = (DisplayManager) context
                    .getSystemService(StringDecoderB.decode(""));
            Display[] displays = dm.getDisplays(NativeStrings.decode(""));
            if (displays.length > 0) {
                for (Display display : displays) {
                    VLog.log(logTag, StringDecoderB.decode("") + display.toString());

                    String displayInfo = display.toString();
                    displayInfo = displayInfo.toLowerCase();

                    String[] detectedPackages = getDetectedPkgInfo(context);

                    if (detectedPackages != null && detectedPackages.length > 0) {
                        for (String pkg : detectedPackages) {
                            // Empty entries are skipped for the same reason as in CheckRmControl.
                            if (pkg.equals("")) {
                                // no code
                            }
                            else {
                                if (displayInfo.contains(pkg.toLowerCase())) {
                                    results.add(pkg);
                                }
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Forwards both strings to the native checkPackages and returns its answer, or an empty string
     * when the library is not loaded.
     */
    public String checkRmAllPkg(Context context, String ip1, String ip2) {
        SmartMedicJni smJni = new SmartMedicJni(context.getApplicationContext(), null);
        VLog.log(logTag, NativeStrings.decode("") + SmartMedicJni.loaded);
        if (SmartMedicJni.loaded) {
            return smJni.checkPackages(ip1, ip2);
        } else {
            return "";
        }
    }

    /**
     * String.split treats the decoded separator as a regular expression; when the library is not
     * loaded an empty array is returned, so callers' loops do nothing.
     */
    public static String[] getDetectedPkgInfo(Context context) {
        VLog.log(logTag, StringDecoderB.decode("") + SmartMedicJni.loaded);

        SmartMedicJni smJni = new SmartMedicJni(context.getApplicationContext(), null);
        if (SmartMedicJni.loaded) {
            String packages = smJni.getDetectedPackages();

            VLog.log(logTag, NativeStrings.decode("") + packages);

            return packages.split(StringDecoderB.decode(""));
        } else {
            return new String[0];
        }
    }

    /**
     * Parses the native special-package string into records: the outer split gives one entry per
     * record and each is split again into fields, which CheckSpRmControl reads as package name,
     * integer flag value and display name. For example, an outer split yielding two pieces gives a
     * two-row array whose rows may differ in length.
     */
    public static String[][] getSpecialPkgInfo(Context context) {
        VLog.log(logTag, NativeStrings.decode("") + SmartMedicJni.loaded);

        SmartMedicJni smJni = new SmartMedicJni(context.getApplicationContext(), null);
        if (SmartMedicJni.loaded) {
            String packages = smJni.getSpecialPackages();

            VLog.log(logTag, StringDecoderB.decode("") + packages);

            String[] temp0 = packages.split(NativeStrings.decode(""));
            String[][] temp1 = new String[temp0.length][];
            int cnt = 0;
            for (String s : temp0) {
                temp1[cnt++] = s.split(StringDecoderB.decode(""));
            }

            return temp1;
        } else {
            return new String[0][];
        }
    }

    /**
     * Walks the full installed-package list with an exact, case-sensitive comparison, stopping at
     * the first match and logging each name passed on the way.
     */
    public static boolean isInstalledPackage(Context context, String pkgName) {

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);

        for (PackageInfo packageInfo : packageInfos) {
            Log.d(logTag, NativeStrings.decode("") + packageInfo.packageName);
            if (pkgName.equals(packageInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests every display against every special-package record under the option bits in ckSpRmOps,
     * reporting a record by its package name if any enabled test passes. A record with too few
     * fields or a non-numeric flag throws, and the outer catch then ends the whole scan, returning
     * what was found so far.
     */
    public static Set CheckSpRmControl(Context context, Display[] displays) {
        Set<String> results = new HashSet<String>();

        try {
            String[][] specialPackages = getSpecialPkgInfo(context);

            for (Display display : displays) {
                VLog.log(logTag, NativeStrings.decode("") + display.getFlags());
                VLog.log(logTag, StringDecoderB.decode("") + display.toString());

                // With no records there is nothing to test for any display.
                if (specialPackages == null || specialPackages.length <= 0) {
                    continue;
                }
                // filters check - flags, device name
                for (String[] sp : specialPackages) {
                    boolean bDetect = false;

                    // Display flags must equal the record's flag value exactly and the display
                    // name must match ignoring case; a record whose field 1 is "2" matches only a
                    // display whose flags are exactly 2.
                    if ((ckSpRmOps & Constants.CK_SP_RM_FLAG_NAME) == Constants.CK_SP_RM_FLAG_NAME) {
                        if (display.getFlags() == Integer.parseInt(sp[1]) && display.getName().toLowerCase().equals(sp[2].toLowerCase())) {
                            bDetect = true;
                        }
                    }

                    // This test ignores the display, so an installed package is reported even when
                    // no display matches, and the installed list is queried again for each
                    // display; the lowercased name then goes through the case-sensitive
                    // comparison.
                    if ((ckSpRmOps & Constants.CK_SP_RM_PACKAGES) == Constants.CK_SP_RM_PACKAGES) {
                        if (isInstalledPackage(context, sp[0].toLowerCase())) {
                            bDetect = true;
                        }
                    }
                    if (bDetect == true) {
                        results.add(sp[0]);
                    }
                } // end for
            } // end for
        } catch (Exception e) {

        }

        return results;
    }
}
