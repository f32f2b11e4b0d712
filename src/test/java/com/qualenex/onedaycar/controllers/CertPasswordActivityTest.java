package com.qualenex.onedaycar.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.qualenex.onedaycar.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.keyboard.CoreMis;
import kr.co.dorvanix.coremis.keyboard.CoreMisActivity;
import stubs.coremis.SiteServer;

/** The certificate password typed on the secure keyboard (USE_MIS) comes back as the screen's result. */
@RunWith(RobolectricTestRunner.class)
public class CertPasswordActivityTest {
    private SiteServer server;

    @Before
    public void setUp() throws Exception {
        server = SiteServer.startAndConfigure();
        IPMain.mInstance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        IPMain.mInstance = null;
    }

    /** The keypad screen the secure keyboard starts (null if the screen ended first). */
    private static Intent keypadStarted(CertPasswordActivity screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        AppHost.idleUntil(() -> {
            if (started[0] == null) {
                started[0] = shadowOf(screen).getNextStartedActivity();
            }
            return started[0] != null || screen.isFinishing();
        }, 10000);
        return started[0];
    }

    @Test
    public void passwordTypedOnTheSecureKeyboardIsTheResult() throws Exception {
        CertPasswordActivity screen = Robolectric.buildActivity(CertPasswordActivity.class).setup().get();
        Intent started = keypadStarted(screen);
        assertNotNull(started);
        assertEquals(CoreMisActivity.class.getName(), started.getComponent().getClassName());

        CoreMisActivity keypad = Robolectric.buildActivity(CoreMisActivity.class, started).setup().get();
        java.util.ArrayList<ImageView> keys = keypad.mCoreMisView.mAdapter.getKeyboardView().getKeyList();
        assertTrue(keys.get(20).performClick());   // a
        assertTrue(keys.get(33).performClick());   // b
        for (ImageView fn : keypad.mCoreMisView.mAdapter.getKeyboardView().getFuncList()) {
            if ("DONE".equals(fn.getTag())) {
                fn.performClick();
            }
        }
        // the system hands the keypad's result back to the screen
        screen.onActivityResult(CertPasswordActivity.REQUEST_KEYPAD, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("ab", shadowOf(screen).getResultIntent().getStringExtra(CertPasswordActivity.EXTRA_PASSWORD));
    }

    @Test
    public void keyboardThatCannotBeShownEndsTheScreenWithItsMessage() throws Exception {
        server.stop();
        CertPasswordActivity screen = Robolectric.buildActivity(CertPasswordActivity.class).setup().get();
        keypadStarted(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNotNull(shadowOf(screen).getResultIntent().getStringExtra(CertPasswordActivity.EXTRA_MESSAGE));
    }
}
