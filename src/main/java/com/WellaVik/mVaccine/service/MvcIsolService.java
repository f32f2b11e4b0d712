package com.WellaVik.mVaccine.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Runs in an isolated process (android:isolatedProcess) and looks for Magisk: its files,
 * or a magisk mount in this process's mount table, which an isolated process still sees.
 */
public final class MvcIsolService extends Service {
    static final String[] MAGISK_PATHS = {"/sbin/.magisk", "/data/adb/magisk", "/cache/.disable_magisk", "/dev/.magisk.unblock"};
    static String mountsFile = "/proc/self/mounts";

    private final IMvcIsolService.Stub binder = new IMvcIsolService.Stub() {
        @Override
        public boolean isMagiskPresent() {
            return magiskPresent();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static boolean magiskPresent() {
        for (String path : MAGISK_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(mountsFile))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.toLowerCase().contains("magisk")) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no mount table to read
        }
        return false;
    }
}
