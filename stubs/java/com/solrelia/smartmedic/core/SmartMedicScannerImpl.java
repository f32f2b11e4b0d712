package com.solrelia.smartmedic.core;

import android.content.Context;

/**
 * Stand-in for the engine's one-shot scanner (native outside code): checks every installed
 * package against the signature data of {@link SmartMedicJni}.
 */
public final class SmartMedicScannerImpl {
    public final Context context;

    public SmartMedicScannerImpl(Context context) {
        this.context = context;
    }

    /** True when an installed package is listed as malware. */
    public boolean scan() {
        SmartMedicJni jni = new SmartMedicJni(context, null);
        if (!SmartMedicJni.loaded) {
            return false;
        }
        for (String pkg : jni.installedPackages()) {
            if (jni.detect(pkg).length() > 0) {
                return true;
            }
        }
        return false;
    }
}
