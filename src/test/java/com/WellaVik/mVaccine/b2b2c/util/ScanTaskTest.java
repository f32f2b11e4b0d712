package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.activity.ScanActivityTest;
import com.WellaVik.mVaccine.stub.ScanServer;
import com.solrelia.smartmedic.core.DatabaseManager1;
import com.solrelia.smartmedic.core.SmartMedicJni;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The headless check for a host app: scan, server check, signature update and app-list upload, scan again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanTaskTest {
    ScanServer server;

    @After
    public void stopServer() {
        System.clearProperty(Global.SERVER_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    List<Boolean> check(String updateData) throws Exception {
        server = new ScanServer(0, updateData.getBytes(StandardCharsets.UTF_8));
        System.setProperty(Global.SERVER_PROPERTY, server.baseUrl());
        List<Boolean> result = new ArrayList<Boolean>();
        new ScanTask(RuntimeEnvironment.getApplication(), result::add, "host").run();
        return result;
    }

    @Test
    public void updateFromTheServerFindsANewlyListedApp() throws Exception {
        ScanActivityTest.install(ScanActivityTest.CLEAN, "Notes");
        Context context = RuntimeEnvironment.getApplication();
        List<Boolean> result = check("version|2026.12.19.1\nmalware|" + ScanActivityTest.CLEAN + "|Spyware.Notes.x\n");

        assertEquals(List.of(false), result);
        assertTrue(new File(context.getFilesDir(), SmartMedicJni.SIGNATURE_UPDATE_FILE).isFile());
        assertNotNull(server.await("/check", 1000));
        assertNotNull(server.await("/update", 1000));
        // the installed-app list the engine reported is stored and sent
        assertTrue(DBManager.getInstance(context, DBManager.DB_NAME, null, 1).getAppList().size() > 0);
        assertNotNull(server.await("/applist", 5000));
        assertNotNull(DatabaseManager1.openDatabase(context));
    }

    @Test
    public void cleanAfterUpdatePasses() throws Exception {
        ScanActivityTest.install(ScanActivityTest.CLEAN, "Notes");
        assertEquals(List.of(true), check(new String(ScanServer.defaultSignatures(), StandardCharsets.UTF_8)));
    }

    @Test
    public void noServerFails() {
        List<Boolean> result = new ArrayList<Boolean>();
        new ScanTask(RuntimeEnvironment.getApplication(), result::add, "host").run();
        assertEquals(List.of(false), result);
    }

    @Test
    public void installedMalwareFailsBeforeAskingTheServer() throws Exception {
        ScanActivityTest.install(ScanActivityTest.MALWARE, "FakeBank");
        assertEquals(List.of(false), check("version|x\n"));
        assertTrue(server.requests().isEmpty());
    }
}
