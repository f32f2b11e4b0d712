package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.service.MvcIsolService;
import com.solrelia.smartmedic.core.Constants;

import java.util.ArrayList;
import java.util.List;

/** Binding of the isolated Magisk-check service, and the headless check for a host app. */
public final class CommonUtil {
    public interface CkEmListener {
        void OnFinished(boolean passed);
    }

    private static IMvcIsolService service;
    private static boolean bound;
    private static final IsolServiceConnection connection = new IsolServiceConnection();

    public static void setService(IMvcIsolService isolService) {
        service = isolService;
    }

    private static final List<Runnable> boundActions = new ArrayList<Runnable>();

    public static void setBound(boolean isBound) {
        bound = isBound;
        while (isBound && !boundActions.isEmpty()) {
            boundActions.remove(0).run();
        }
    }

    /** Runs the action once the isolated service is bound (binding it when needed). */
    public static void whenBound(Context context, Runnable action) {
        if (bound) {
            action.run();
        } else {
            boundActions.add(action);
            bindIsolService(context);
        }
    }

    public static String getTag() {
        return Constants.LOG_TAG;
    }

    /** Binds the isolated service; IsolServiceConnection stores it when connected. */
    public static boolean bindIsolService(Context context) {
        Context app = context.getApplicationContext();
        return app.bindService(new Intent(app, MvcIsolService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** Asks the bound isolated service; false while it is not bound. */
    public static boolean isMagiskPresent() {
        if (!bound || service == null) {
            return false;
        }
        try {
            return service.isMagiskPresent();
        } catch (RemoteException e) {
            return false;
        }
    }

    /** Runs the headless check (scan, server check, update, rescan) off the main thread. */
    public static void startCheck(Context context, CkEmListener listener, String source) {
        new Thread(new ScanTask(context.getApplicationContext(), listener, source)).start();
    }
}
