package com.solrelia.smartmedic.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SmartMedic engine's JNI layer (the native library is not in the project).
 * It reads the engine's signature data (files/smartmedic_sig.txt when an update was saved, else
 * the class-path resource smartmedic/signatures.txt) and checks the installed packages against it.
 * {@link #loaded} is true once signature data was read, as it was once the native library loaded.
 */
public final class SmartMedicJni {
    public static final String SIGNATURE_RESOURCE = "/smartmedic/signatures.txt";
    public static final String SIGNATURE_UPDATE_FILE = "smartmedic_sig.txt";

    public static boolean loaded = false;

    public interface ApkInfoCallback {
        /** Rows "package,versionName,versionCode,label", one per installed package. */
        void onApkInfoReceived(List list);
    }

    public final Context context;
    public String version = "";
    public String date = "";
    public final Map<String, String> malware = new LinkedHashMap<String, String>();
    public final Map<String, String> remote = new LinkedHashMap<String, String>();
    public final List<String[]> special = new ArrayList<String[]>();

    public SmartMedicJni(Context context, ApkInfoCallback callback) {
        this.context = context;
        loaded = load();
        if (loaded && callback != null) {
            callback.onApkInfoReceived(apkInfo());
        }
    }

    private boolean load() {
        File update = new File(context.getFilesDir(), SIGNATURE_UPDATE_FILE);
        try (InputStream in = update.isFile() ? new FileInputStream(update)
                : SmartMedicJni.class.getResourceAsStream(SIGNATURE_RESOURCE)) {
            if (in == null) {
                return false;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|");
                if (f[0].equals("version") && f.length > 1) {
                    version = f[1];
                } else if (f[0].equals("date") && f.length > 1) {
                    date = f[1];
                } else if (f[0].equals("malware") && f.length > 2) {
                    malware.put(f[1], f[2]);
                } else if (f[0].equals("remote") && f.length > 2) {
                    remote.put(f[1], f[2]);
                } else if (f[0].equals("special") && f.length > 3) {
                    special.add(new String[] {f[1], f[2], f[3]});
                }
            }
            return !malware.isEmpty() || !remote.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public List<String> installedPackages() {
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /** The detection name of a package, or "" when the signature data doesn't list it. */
    public String detect(String packageName) {
        String name = malware.get(packageName);
        return name == null ? "" : name;
    }

    private List<String> installedRemote() {
        List<String> found = new ArrayList<String>();
        for (String pkg : installedPackages()) {
            if (remote.containsKey(pkg)) {
                found.add(pkg);
            }
        }
        return found;
    }

    /** Installed remote-control packages, joined by ','. */
    public String getDetectedPackages() {
        return String.join(",", installedRemote());
    }

    /** Special remote-control records "package,flags,displayName", joined by ';'. */
    public String getSpecialPackages() {
        List<String> records = new ArrayList<String>();
        for (String[] sp : special) {
            records.add(String.join(",", sp));
        }
        return String.join(";", records);
    }

    /**
     * Installed remote-control packages, joined by ','. What the native engine does with its two
     * arguments is not known; this stand-in does not use them.
     */
    public String checkPackages(String first, String second) {
        return String.join(",", installedRemote());
    }

    private List<String> apkInfo() {
        PackageManager pm = context.getPackageManager();
        List<String> rows = new ArrayList<String>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            String label = info.applicationInfo == null ? info.packageName
                    : String.valueOf(pm.getApplicationLabel(info.applicationInfo));
            rows.add(info.packageName + "," + info.versionName + "," + info.getLongVersionCode() + "," + label);
        }
        return rows;
    }
}
