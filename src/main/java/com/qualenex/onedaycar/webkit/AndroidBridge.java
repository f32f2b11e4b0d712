package com.qualenex.onedaycar.webkit;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.sdk.CertManager;
import com.eldelor.wizsign.sdk.CertificateInfo;
import com.qualenex.onedaycar.Appl;
import com.qualenex.onedaycar.api.E2E;
import com.qualenex.onedaycar.biometrics.BiometricHelper;
import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.controllers.MainActivity;
import com.qualenex.onedaycar.utils.Activities;
import com.qualenex.onedaycar.utils.Contexts;
import com.qualenex.onedaycar.utils.PermissionHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import integrity.OffsetSource;

/**
 * The JavaScript bridge of the web app. Each method takes the page's promise id and ends in a
 * Script resolve or reject sent back to the page (BaseWebView.loadScript) on the UI thread.
 */
public class AndroidBridge {
    public static final String NAME = "AndroidBridge";
    public static final Logger LOG = LoggerFactory.getLogger(AndroidBridge.class);

    /** Work that must not run on the UI thread (contacts, certificates, database). */
    static final Executor BACKGROUND = Executors.newSingleThreadExecutor();

    public final MainWebView webView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AndroidBridge(MainWebView webView) {
        this.webView = webView;
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    public Object lookupObject(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 6:
                return webView.getContext();
            case 14:
                return (MainActivity) webView.getContext();
            case 17:
                webView.loadScript(Script.resolve((String) args[0]).jsonArgs(args[1]));
                return null;
            case 18:
            case 19:
                webView.loadScript((Script) args[0]);
                return null;
            case 20:
                webView.loadScript(Script.resolve((String) args[0]).jsonArgs(args[1]));
                return null;
            case 21:
                ((Appl) webView.getContext().getApplicationContext()).getWebAppData().put((String) args[1], (String) args[2]);
                webView.loadScript(Script.resolve((String) args[0]));
                return null;
            case 22:
                Contexts.toast(webView.getContext(), (String) args[0]);
                return null;
            case 23:
                webView.getContext().startActivity((Intent) args[0]);
                return null;
            case 24:
                ((Appl) webView.getContext().getApplicationContext()).getWsCached().put((String) args[1], (String) args[2]);
                webView.loadScript(Script.resolve((String) args[0]));
                return null;
            case 25:
                Activities.alert((MainActivity) webView.getContext(), (String) args[0]);
                return null;
            case 26:
                webView.loadScript(Script.reject((String) args[0]));
                return null;
            case 27:
                webView.loadUrl((String) args[0]);
                return null;
            case 28:
                webView.loadScript(Script.resolve((String) args[0]));
                return null;
        }
        return null;
    }

    public static Object putEditorString(int op, String key, String value, SharedPreferences.Editor editor) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 47:
                editor.putString(key, value);
                return null;
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        return map;
    }

    // ---- contacts ----

    /** All contacts with a phone number: {contacts: [{name, phone}]}. */
    @JavascriptInterface
    public void getContact(final String promiseId) {
        MainActivity activity = (MainActivity) lookupObject(14);
        if (!PermissionHelper.isGranted(activity, Manifest.permission.READ_CONTACTS)) {
            if (PermissionHelper.isRefused(activity, Manifest.permission.READ_CONTACTS)) {
                runOnUiThread(new ContactsRejectRunnable(this, promiseId, error("PERMISSION_REFUSED", Manifest.permission.READ_CONTACTS)));
            } else {
                PermissionHelper.request(activity, new ContactsGrantListener(this, promiseId), Manifest.permission.READ_CONTACTS);
            }
            return;
        }
        BACKGROUND.execute(() -> {
            try {
                runOnUiThread(new ContactsResolveRunnable(this, promiseId, contacts(null)));
            } catch (RuntimeException e) {
                runOnUiThread(new ContactsRejectRunnable(this, promiseId, error("CONTACTS_FAILED", e.toString())));
            }
        });
    }

    /** The contacts whose name contains the given text: {contacts: [{name, phone}]}. */
    @JavascriptInterface
    public void searchContact(final String promiseId, final String name) {
        if (isEmpty(name)) {
            runOnUiThread(new SearchContactsRejectRunnable(this, promiseId, error("EMPTY_ARGUMENT", "name")));
            return;
        }
        MainActivity activity = (MainActivity) lookupObject(14);
        if (!PermissionHelper.isGranted(activity, Manifest.permission.READ_CONTACTS)) {
            if (PermissionHelper.isRefused(activity, Manifest.permission.READ_CONTACTS)) {
                runOnUiThread(new SearchContactsRejectRunnable(this, promiseId, error("PERMISSION_REFUSED", Manifest.permission.READ_CONTACTS)));
            } else {
                PermissionHelper.request(activity, new SearchContactsGrantListener(this, promiseId), Manifest.permission.READ_CONTACTS);
            }
            return;
        }
        BACKGROUND.execute(() -> {
            try {
                runOnUiThread(new SearchContactsResolveRunnable(this, promiseId, contacts(name)));
            } catch (RuntimeException e) {
                runOnUiThread(new SearchContactsRejectRunnable(this, promiseId, error("CONTACTS_FAILED", e.toString())));
            }
        });
    }

    private Map<String, Object> contacts(String nameFilter) {
        Context context = (Context) lookupObject(6);
        String selection = null;
        String[] selectionArgs = null;
        if (nameFilter != null) {
            selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?";
            selectionArgs = new String[]{"%" + nameFilter + "%"};
        }
        List<Map<String, String>> list = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                selection, selectionArgs, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> contact = new HashMap<>();
                contact.put("name", cursor.getString(0));
                contact.put("phone", cursor.getString(1));
                list.add(contact);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("contacts", list);
        return result;
    }

    // ---- certificates ----

    /** The certificates the certificate SDK finds on the device. */
    @JavascriptInterface
    public void getCertList(final String promiseId) {
        MainActivity activity = (MainActivity) lookupObject(14);
        if (!PermissionHelper.isGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (PermissionHelper.isRefused(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                runOnUiThread(new CertListRefusedRunnable(this, promiseId));
            } else {
                PermissionHelper.request(activity, new CertListGrantListener(this, promiseId), Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            return;
        }
        BACKGROUND.execute(() -> {
            try {
                runOnUiThread(new CertListResolveRunnable(this, promiseId, certList((Context) lookupObject(6))));
            } catch (Exception e) {
                LOG.info("getCertList: {}", e.toString());
                runOnUiThread(new CertListFailedRunnable(this, promiseId));
            }
        });
    }

    /**
     * One map per certificate the certificate SDK finds, on the shared storage ("external") and in
     * the app's own storage ("internal"): subject, issuer, serial, validity, policy and its path.
     */
    List<Map<String, Object>> certList(Context context) throws WizsignException {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CertificateInfo info : CertManager.getCertificates(context)) {
            list.add(certMap(info, "external"));
        }
        for (CertificateInfo info : CertManager.getInCertificates(context)) {
            list.add(certMap(info, "internal"));
        }
        return list;
    }

    private static Map<String, Object> certMap(CertificateInfo info, String location) {
        Map<String, Object> map = new HashMap<>();
        map.put("location", location);
        map.put("certPath", info.certPath);
        map.put("subjectDN", info.subjectDN);
        map.put("subjectCN", info.subjectCN);
        map.put("issuerDN", info.issuerDN);
        map.put("issuerName", info.issuerName);
        map.put("serialNum", info.serialNum);
        map.put("notBefore", info.notBefore == null ? null : info.notBefore.getTime());
        map.put("notAfter", info.notAfter == null ? null : info.notAfter.getTime());
        map.put("policy", info.policy);
        map.put("oidDivision", info.oidDivision);
        map.put("oidIssuerOrg", info.oidIssuerOrg);
        return map;
    }

    // ---- biometrics ----

    /** The biometric key's public key (Base64). */
    @JavascriptInterface
    public void getBiometricPublicKey(final String promiseId) {
        runOnUiThread(new BiometricPublicKeyRunnable(this, promiseId));
    }

    /** Signs the given data with the biometric key after the user passes the prompt. */
    @JavascriptInterface
    public void biometricSign(final String promiseId, final String data) {
        runOnUiThread(() -> ((BiometricHelper) BiometricHelper.staticDispatch(10168))
                .authenticate((MainActivity) lookupObject(14), data, new BiometricSignCallback(this, promiseId)));
    }

    /** Whether the device can do biometric authentication now. */
    @JavascriptInterface
    public void isBiometricAvailable(final String promiseId) {
        boolean available = BiometricHelper.isAvailable((Context) lookupObject(6));
        runOnUiThread(new AndroidBridgeBooleanRunnable(this, promiseId, available));
    }

    // ---- preferences, web app data ----

    @JavascriptInterface
    public void setPreference(final String promiseId, final String key, final String value) {
        if (isEmpty(key)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        Prefer prefer = Prefer.from((Context) lookupObject(6));
        prefer.edit(new AndroidBridgePutEditorLambda(key, value));
        runOnUiThread(new PreferenceSetRunnable(this, prefer, promiseId));
    }

    @JavascriptInterface
    public void getPreference(final String promiseId, final String key) {
        if (isEmpty(key)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        String value = Prefer.from((Context) lookupObject(6)).getString(key);
        runOnUiThread(new PreferenceScriptRunnable(this, Script.resolve(promiseId).jsonArgs(value)));
    }

    @JavascriptInterface
    public void setWebAppData(final String promiseId, final String key, final String value) {
        if (isEmpty(key)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        runOnUiThread(new SetWebAppDataRunnable(this, promiseId, key, value));
    }

    @JavascriptInterface
    public void getWebAppData(final String promiseId) {
        Appl appl = (Appl) ((Context) lookupObject(6)).getApplicationContext();
        runOnUiThread(new AndroidBridgeMapRunnable(this, promiseId, new HashMap<>(appl.getWebAppData())));
    }

    @JavascriptInterface
    public void setWsCache(final String promiseId, final String key, final String value) {
        if (isEmpty(key)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        runOnUiThread(new SetWsCacheRunnable(this, promiseId, key, value));
    }

    @JavascriptInterface
    public void getWsCache(final String promiseId, final String key) {
        if (isEmpty(key)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        Appl appl = (Appl) ((Context) lookupObject(6)).getApplicationContext();
        runOnUiThread(new WsCacheScriptRunnable(this, Script.resolve(promiseId).jsonArgs(appl.getWsCached().get(key))));
    }

    // ---- device, push ----

    @JavascriptInterface
    public void getDeviceId(final String promiseId) {
        String deviceId = Settings.Secure.getString(((Context) lookupObject(6)).getContentResolver(), Settings.Secure.ANDROID_ID);
        runOnUiThread(new ScriptRunnable(this, promiseId, deviceId));
    }

    /** Keeps the push token in the app's database. */
    @JavascriptInterface
    public void storeToken(final String promiseId, final String token) {
        if (isEmpty(token)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        new StoreTokenTask(this, token, promiseId).execute();
    }

    /** Drops the stored push token. */
    @JavascriptInterface
    public void clearToken(final String promiseId) {
        new ClearTokenTask(this, promiseId).execute();
    }

    /**
     * Asks the app's E2E API for the member behind the web-service key; when it answers, the
     * member is registered with the push server. The promise resolves once the request is sent.
     */
    @JavascriptInterface
    public void registerPush(final String promiseId, final String wsKey) {
        if (isEmpty(wsKey)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        E2E e2e = new E2E((Context) lookupObject(6));
        e2e.request(wsKey, new PushRegisterCallback(this, e2e));
        runOnUiThread(new ResolveRunnable(this, promiseId));
    }

    // ---- screen ----

    @JavascriptInterface
    public void toast(final String promiseId, final String text) {
        if (isEmpty(text)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        runOnUiThread(new ToastRunnable(this, text));
        runOnUiThread(new ResolveRunnable(this, promiseId));
    }

    @JavascriptInterface
    public void alert(final String promiseId, final String text) {
        if (isEmpty(text)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        runOnUiThread(new AlertRunnable(this, text));
        runOnUiThread(new ResolveRunnable(this, promiseId));
    }

    /** Opens the address in another app (browser, dialer, ...). */
    @JavascriptInterface
    public void openExternal(final String promiseId, final String url) {
        if (isEmpty(url)) {
            runOnUiThread(new RejectRunnable(this, promiseId));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        runOnUiThread(new AndroidBridgeIntentRunnable(this, intent));
        runOnUiThread(new ResolveRunnable(this, promiseId));
    }

    /** Goes back to the web app's start address. */
    @JavascriptInterface
    public void goHome(final String promiseId) {
        runOnUiThread(new LoadUrlRunnable(this, Prefer.from((Context) lookupObject(6)).getWebUrl()));
        runOnUiThread(new ResolveRunnable(this, promiseId));
    }
}
