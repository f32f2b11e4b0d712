/*
 * Runs a malware scan and reports one boolean to the listener. The listener receives true only
 * when the first scan is clean, ApkScanner.check returns true, and a second scan after
 * ApkScanner.update is also clean. Any other result, including an exception, gives false.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;

import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

public final class ScanTask implements Runnable {
    public final Context context;
    public final CommonUtil.CkEmListener listener;
    public final String source;

    public ScanTask(Context context, CommonUtil.CkEmListener listener, String source) {
        this.context = context;
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            // SmartMedic.init runs before any scanner is created.
            SmartMedic.init(this.context);
            SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(this.context);
            boolean infected = scanner.scan();
            String tag = CommonUtil.getTag();
            String scanLabel = StringResources.getString("");
            StringBuilder sb = new StringBuilder(scanLabel);
            sb.append(infected);
            VLog.info(tag, sb.toString());
            if (infected) {
                // An infection found by the first scan ends the task at once, without running
                // check or update.
                this.listener.OnFinished(false);
                return;
            }
            boolean checkResult = ApkScanner.check(this.context);
            String checkTag = CommonUtil.getTag();
            String checkLabel = StringTriple.decodeXor("");
            StringBuilder checkSb = new StringBuilder(checkLabel);
            checkSb.append(checkResult);
            VLog.info(checkTag, checkSb.toString());
            // When check returns false, no update or second scan runs, and that false is passed to
            // the listener below.
            if (checkResult) {
                ApkScanner.update(this.context, this.source);
                SmartMedicScannerImpl scanner2 = new SmartMedicScannerImpl(this.context);
                boolean infected2 = scanner2.scan();
                String tag2 = CommonUtil.getTag();
                String scanLabel2 = StringResources.getString("");
                StringBuilder sb2 = new StringBuilder(scanLabel2);
                sb2.append(infected2);
                VLog.info(tag2, sb2.toString());
                if (infected2) {
                    this.listener.OnFinished(false);
                    return;
                }
            }
            this.listener.OnFinished(checkResult);
        } catch (Exception e) {
            e.printStackTrace();
            VLog.info(CommonUtil.getTag(), "");
            // Every failure is reported as false. If OnFinished itself throws, this catch calls it
            // a second time, with false.
            this.listener.OnFinished(false);
        }
    }
}
