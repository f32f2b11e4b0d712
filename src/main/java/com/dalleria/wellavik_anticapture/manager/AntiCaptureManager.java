package com.dalleria.wellavik_anticapture.manager;

import android.app.Activity;
import android.content.Context;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;
import com.dalleria.wellavik_anticapture.monitor.SecurityMonitor;
import com.dalleria.wellavik_anticapture.overlay.OverlayManager;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.RmListener;
import com.solrelia.smartmedic.ServiceContext;

/**
 * Core of the anti-capture SDK. antiCaptureStart(activity) blocks screenshots (FLAG_SECURE) and
 * starts the checks: a presentation (mirroring) display, a remote-control app (SmartMedic's
 * ManagerController) and an emulator (accelerometer); each result is stored in AntiCapturePrefs
 * and, when its "block when detected" flag is on, brings the black overlay. The root check runs
 * once and its result is stored. antiCaptureStop(activity) stops the checks and hides the overlay.
 */
public final class AntiCaptureManager {
    private static AntiCaptureManager instance;

    private final Context context;
    private final Context displayContext;
    private final Context sensorContext;

    private AntiCaptureManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = new ServiceContext(app, Context.WINDOW_SERVICE);
        this.displayContext = new ServiceContext(app, Context.DISPLAY_SERVICE);
        this.sensorContext = new ServiceContext(app, Context.SENSOR_SERVICE);
    }

    public static synchronized AntiCaptureManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || ((ServiceContext) instance.context).getBaseContext() != app) {
            instance = new AntiCaptureManager(app);
        }
        return instance;
    }

    public static Context contextOf(AntiCaptureManager manager) {
        return manager.context;
    }

    /** Block on: the black overlay. Block off: the overlay goes when no stored check still asks for it. */
    public static void setBlockState(AntiCaptureManager manager, Activity activity, boolean block) {
        Context context = manager.context;
        if (block) {
            OverlayManager.hideOverlay();
            if (SecurityMonitor.checkOverlayPermission(context)) {
                OverlayManager.showOverlay(context, activity, OverlayManager.modeBlack);
            }
        } else if (!(AntiCapturePrefs.getMirroringStatus(context) && AntiCapturePrefs.getWhenMirroringBlock(context))
                && !(AntiCapturePrefs.getRemoteControlStatus(context) && AntiCapturePrefs.getWhenRemoteControlBlock(context))
                && !(AntiCapturePrefs.getEmulatorStatus(context) && AntiCapturePrefs.getWhenEmulatorBlock(context))
                && !(AntiCapturePrefs.getRootingStatus(context) && AntiCapturePrefs.getWhenRootingBlock(context))) {
            OverlayManager.hideOverlay();
        }
    }

    public void antiCaptureStart(final Activity activity) {
        AntiCapturePrefs.setAnticaptureStart(context, true);
        SecurityMonitor.setScreenCapture(activity, false);

        ICallbackListener mirroring = new MirroringCallback(this, activity);
        SecurityMonitor.setDisplayMonitoring(displayContext, true, mirroring);
        mirroring.onCompleted(SecurityMonitor.isPresentationDisplayActive(displayContext) ? -50 : -55, "");

        final ICallbackListener remote = new RemoteControlStatusCallback(this, new RemoteControlBlockHandler(this, activity));
        remote.onCompleted(remoteControlFound() ? -50 : -55, "");
        ManagerController.monRmControl(displayContext, true, new RmListener() {
            @Override
            public void onCompleted(int code) {
                remote.onCompleted(code == 200 ? -50 : -55, "");
            }
        });

        SecurityMonitor.startSensorMonitor(sensorContext, new EmulatorStatusCallback(this, new EmulatorBlockHandler(this, activity)));

        boolean rooted = SecurityMonitor.isRootCheck();
        AntiCapturePrefs.setRootingStatus(context, rooted);
        if (rooted && AntiCapturePrefs.getWhenRootingBlock(context)) {
            setBlockState(this, activity, true);
        }
    }

    public void antiCaptureStop(Activity activity) {
        SecurityMonitor.setDisplayMonitoring(displayContext, false, new NoOpCallbackF(this));
        ManagerController.monRmControl(displayContext, false, null);
        if (SecurityMonitor.getSensorManager() != null && SecurityMonitor.getSensorListener() != null) {
            SecurityMonitor.getSensorManager().unregisterListener(SecurityMonitor.getSensorListener());
        }
        SecurityMonitor.callback = new NoOpCallbackL(this);
        OverlayManager.hideOverlay();
        AntiCapturePrefs.setAnticaptureStart(context, false);
    }

    /** A remote-control app seen on a display or installed (SmartMedic's lists). */
    private boolean remoteControlFound() {
        if (!ManagerController.CheckRmControl(displayContext).isEmpty()) {
            return true;
        }
        String installed = new ManagerController(displayContext).checkRmAllPkg(displayContext, "", "");
        return installed != null && installed.length() > 0;
    }

    /** Mirroring (-50 presentation display on, -55 off): stores the status, blocks when asked to. */
    static final class MirroringCallback implements ICallbackListener {
        final AntiCaptureManager manager;
        final Activity activity;

        MirroringCallback(AntiCaptureManager manager, Activity activity) {
            this.manager = manager;
            this.activity = activity;
        }

        @Override
        public void onCompleted(int serviceCode, String message) {
            Context context = manager.context;
            if (serviceCode == -50) {
                AntiCapturePrefs.setMirroringStatus(context, true);
                if (AntiCapturePrefs.getWhenMirroringBlock(context)) {
                    setBlockState(manager, activity, true);
                }
            } else if (serviceCode == -55) {
                AntiCapturePrefs.setMirroringStatus(context, false);
                setBlockState(manager, activity, false);
            }
        }
    }
}
