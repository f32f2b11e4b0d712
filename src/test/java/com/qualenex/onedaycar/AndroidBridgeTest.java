package com.qualenex.onedaycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.util.Base64;

import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.sql.SQLHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

import m.client.push.library.PushManager;
import standin.AndroidKeyStoreProvider;
import standin.E2EApiServer;
import standin.PushServer;

/**
 * Each bridge method called as the page calls it, with the script it sends back. The page contract
 * (function names, brackets, separators, quotes) is hidden and decodes to "" here, so a resolve
 * comes out as the promise id followed by the argument's text.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.reset();
        host = new AppHost();
        host.launch();
        host.events.clear();
    }

    private String call(String method, String... args) throws Exception {
        List<String> scripts = host.call(5000, method, args);
        return scripts.isEmpty() ? null : scripts.get(0);
    }

    @Test
    public void getContactAsksThePermissionThenResolvesTheAddressBook() throws Exception {
        host.contacts.add("Hong Gildong:010-1111-2222,Kim Minji:010-3333-4444");
        String script = call("getContact", "p1");
        assertEquals(Collections.singletonList("permission " + Manifest.permission.READ_CONTACTS + ": granted"), host.events);
        JSONObject answer = new JSONObject(script.substring(2));
        assertTrue(script.startsWith("p1"));
        assertEquals(2, answer.getJSONArray("contacts").length());
        assertEquals("Hong Gildong", answer.getJSONArray("contacts").getJSONObject(0).getString("name"));

        JSONObject found = new JSONObject(call("searchContact", "p2", "Kim").substring(2));
        assertEquals(1, found.getJSONArray("contacts").length());
        assertEquals("010-3333-4444", found.getJSONArray("contacts").getJSONObject(0).getString("phone"));
    }

    @Test
    public void refusedPermissionOrEmptyArgumentRejects() throws Exception {
        host.refuse.add(Manifest.permission.READ_CONTACTS);
        // the request is refused: the listener's "denied" branch sends nothing
        assertEquals(null, call("getContact", "p1"));
        // asked again, the refusal is known: reject
        assertEquals("p2{\"code\":\"PERMISSION_REFUSED\",\"message\":\"android.permission.READ_CONTACTS\"}", call("getContact", "p2"));
        assertEquals("p3{\"code\":\"EMPTY_ARGUMENT\",\"message\":\"name\"}", call("searchContact", "p3", ""));
        // reject() alone: resolve and reject differ only in their hidden function names
        assertEquals("p4", call("setPreference", "p4", "", "v"));
        assertEquals(null, Prefer.from(host.application).getString(""));
    }

    @Test
    public void getCertListResolvesTheSdkListOrRejects() throws Exception {
        // shared storage (the SDK's rootPath, fixed for the whole sandbox) may hold other tests' certificates
        for (String store : new String[]{"NPKI", "GPKI"}) {
            deleteTree(new java.io.File(com.eldelor.wizsign.sdk.CertManager.rootPath, store));
        }
        // two certificate sets in the app's store
        com.eldelor.wizsign.sdk.CertFixture ca = new com.eldelor.wizsign.sdk.CertFixture();
        java.io.File npki = new java.io.File(host.application.getDataDir(), "NPKI");
        ca.issue(new java.io.File(npki, "yessign/user/UserOne"), "C=KR,O=yessign,OU=personal,CN=UserOne", "1.2.410.200005.1.1.1", "pw-one-1!", "8001011234567", 365);
        ca.issue(new java.io.File(npki, "CrossCert/user/UserTwo"), "C=KR,O=CrossCert,OU=personal,CN=UserTwo", "1.2.410.200004.5.4.1.1", "pw-two-2!", "9002022345678", 365);
        String script = call("getCertList", "p1");
        assertTrue(script, script.startsWith("p1[") && script.contains("\"subjectCN\":\"UserOne\"") && script.contains("\"subjectCN\":\"UserTwo\""));
        assertEquals(Collections.singletonList("permission " + Manifest.permission.READ_EXTERNAL_STORAGE + ": granted"), host.events);

        // shared storage not mounted: the SDK fails, reject and an alert
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_UNMOUNTED);
        assertEquals("p2", call("getCertList", "p2"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // permission refused before: reject at once
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(host.application).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Prefer.from(host.application).setRefused(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        host.events.clear();
        assertEquals("p3", call("getCertList", "p3"));
        assertTrue(host.events.isEmpty());
    }

    @Test
    public void biometricPublicKeyVerifiesTheSignatureMadeAfterThePrompt() throws Exception {
        String keyScript = call("getBiometricPublicKey", "p1");
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.decode(keyScript.substring(2), Base64.DEFAULT)));

        String signScript = call("biometricSign", "p2", "order-42");
        assertEquals(Collections.singletonList("biometric prompt: passed"), host.events);
        JSONObject signed = new JSONObject(signScript.substring(2));
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        verifier.update("order-42".getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.decode(signed.getString("signature"), Base64.DEFAULT)));

        // the user cancels: reject with the prompt's message (its key name is hidden)
        host.biometricPasses = false;
        assertEquals("p3{\"\":\"cancelled\"}", call("biometricSign", "p3", "order-43"));
        // nothing to sign: reject without a prompt
        host.events.clear();
        assertTrue(call("biometricSign", "p4", "").startsWith("p4{"));
        assertTrue(host.events.isEmpty());
        // the user taps the prompt's cancel button: reject with the button's text
        host.biometricCancelButton = true;
        assertEquals("p5{\"\":\"Cancel\"}", call("biometricSign", "p5", "order-44"));
    }

    @Test
    public void preferenceAndDeviceId() throws Exception {
        assertEquals("p1", call("setPreference", "p1", "theme", "dark"));
        assertEquals("dark", Prefer.from(host.application).getString("theme"));
        assertEquals("p2\"dark\"", call("getPreference", "p2", "theme"));

        String id = Settings.Secure.getString(host.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals("p3" + id, call("getDeviceId", "p3"));
    }

    @Test
    public void pushTokenIsStoredAndCleared() throws Exception {
        assertEquals("p1", call("storeToken", "p1", "token-1"));
        assertEquals("p2", call("storeToken", "p2", "token-2"));
        try (Cursor c = SQLHelper.inst(host.application).getReadableDatabase().rawQuery("SELECT token FROM " + SQLHelper.TABLE_TOKEN, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("token-2", c.getString(0));
        }
        assertEquals("p3", call("clearToken", "p3"));
        try (Cursor c = SQLHelper.inst(host.application).getReadableDatabase().rawQuery("SELECT token FROM " + SQLHelper.TABLE_TOKEN, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void e2eAnswerRegistersTheMemberWithThePushServer() throws Exception {
        try (PushServer push = new PushServer(0); E2EApiServer e2e = new E2EApiServer()) {
            e2e.addMember("ws-1", "900101-1234567", "Hong Gildong", "010-1111-2222");
            host.application.getSharedPreferences(Prefer.FILE, Context.MODE_PRIVATE).edit().putString(Prefer.KEY_E2E_URL, e2e.url()).commit();
            host.application.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(PushManager.KEY_SERVER_URL, push.url()).putString(PushManager.KEY_TOKEN, "fcm-token").commit();

            assertEquals("p1", call("registerPush", "p1", "ws-1"));
            assertTrue(AppHost.idleUntil(() -> !push.registrations().isEmpty(), 5000));
            JSONObject registration = new JSONObject(push.registrations().get(0));
            assertEquals("fcm-token", registration.getString("token"));
            // both user keys are hidden (""), so the later one (the name) is what stays
            assertEquals("Hong Gildong", registration.getJSONObject("user").getString(""));

            // an unknown member: no registration
            assertEquals("p2", call("registerPush", "p2", "ws-unknown"));
            AppHost.idleUntil(() -> push.registrations().size() > 1, 500);
            assertEquals(1, push.registrations().size());
        }
    }

    @Test
    public void webAppDataAndWsCacheKeepTheirValues() throws Exception {
        assertEquals("p1", call("setWebAppData", "p1", "step", "2"));
        assertEquals("p2{\"step\":\"2\"}", call("getWebAppData", "p2"));
        assertEquals("p3", call("setWsCache", "p3", "ws", "k1"));
        assertEquals("p4\"k1\"", call("getWsCache", "p4", "ws"));
        assertEquals("p5null", call("getWsCache", "p5", "other"));
    }

    @Test
    public void screenJobs() throws Exception {
        assertEquals("p1", call("toast", "p1", "saved"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals("p2", call("alert", "p2", "check"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("p3", call("openExternal", "p3", "https://example.org/terms"));
        Intent started = shadowOf(host.application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/terms", started.getDataString());
        assertEquals("p4true", call("isBiometricAvailable", "p4"));

        host.activity.webView.loadUrl("http://127.0.0.1:9/elsewhere");
        assertEquals("p5", call("goHome", "p5"));
        assertFalse(host.webView().getLastLoadedUrl().contains("elsewhere"));
    }

    private static void deleteTree(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
