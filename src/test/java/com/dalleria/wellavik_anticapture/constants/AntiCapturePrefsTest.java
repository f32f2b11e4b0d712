package com.dalleria.wellavik_anticapture.constants;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiCapturePrefsTest {
    @Test
    public void remoteControlMirroringStatusSharesItsBlockFlagsFile() {
        Context context = RuntimeEnvironment.getApplication();
        AntiCapturePrefs.setRemoteControlMirroringStatus(context, true);
        assertTrue(context.getSharedPreferences(AntiCapturePrefs.remoteControlMirroringPrefName, Context.MODE_PRIVATE)
                .getBoolean(AntiCapturePrefs.remoteControlMirroringStatusKey, false));
        assertTrue(AntiCapturePrefs.getRemoteControlMirroringStatus(context));
    }
}
