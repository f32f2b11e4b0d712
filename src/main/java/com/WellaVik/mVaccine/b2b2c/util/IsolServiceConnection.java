/*
 * Records the binding state of the isolated service in CommonUtil. On connect it wraps the binder
 * as IMvcIsolService, stores it and sets the bound flag. On disconnect it only clears the flag and
 * leaves the stored service object in place. Both callbacks log a fixed message under CommonUtil's
 * tag.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.solrelia.smartmedic.VLog;

public final class IsolServiceConnection implements ServiceConnection {
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // For a binder in the same process, asInterface returns the local object; otherwise it
        // returns a proxy that forwards calls across processes.
        IMvcIsolService service = IMvcIsolService.Stub.asInterface(iBinder);
        CommonUtil.setService(service);
        CommonUtil.setBound(true);
        String tag = CommonUtil.getTag();
        String str = StringTriple.decodeXor("");
        VLog.info(tag, str);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Thread.currentThread();
        CommonUtil.setBound(false);
        String tag = CommonUtil.getTag();
        String str = DebugLog.xorDecode("");
        VLog.info(tag, str);
    }
}
