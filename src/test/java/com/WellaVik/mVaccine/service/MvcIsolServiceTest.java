package com.WellaVik.mVaccine.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScan;
import com.WellaVik.mVaccine.b2b2c.activity.BgRtCheck;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The root check: BgRtCheck asks the isolated service (through its binder) about Magisk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvcIsolServiceTest {
    String mounts;

    @Before
    public void bindToTheService() {
        mounts = MvcIsolService.mountsFile;
        CommonUtil.setBound(false);
        CommonUtil.setService(null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MvcIsolService.class),
                new MvcIsolService().onBind(null));
    }

    @After
    public void restore() {
        MvcIsolService.mountsFile = mounts;
    }

    int rootCheck(String mountTable, int button) throws Exception {
        File file = File.createTempFile("mounts", ".txt");
        Files.writeString(file.toPath(), mountTable);
        MvcIsolService.mountsFile = file.getPath();
        BgRtCheck check = Robolectric.buildActivity(BgRtCheck.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        if (button != 0) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(shadowOf(check).getResultCode(), sent.get(sent.size() - 1).getIntExtra(BackgroundScan.EXTRA_CODE, 0));
        return shadowOf(check).getResultCode();
    }

    @Test
    public void magiskMountAsksTheUser() throws Exception {
        assertEquals(1220, rootCheck("magisk /system/bin tmpfs rw 0 0\n", AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void checksAskedForBeforeTheServiceConnectsAllRun() {
        List<String> ran = new ArrayList<String>();
        CommonUtil.whenBound(RuntimeEnvironment.getApplication(), () -> ran.add("first"));
        CommonUtil.whenBound(RuntimeEnvironment.getApplication(), () -> ran.add("second"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first", "second"), ran);
    }

    @Test
    public void noMagiskIsClean() throws Exception {
        assertEquals(1000, rootCheck("/dev/root / ext4 ro 0 0\n", 0));
    }
}
