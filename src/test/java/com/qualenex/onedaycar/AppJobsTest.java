package com.qualenex.onedaycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.DownloadListener;


import com.google.firebase.messaging.RemoteMessage;
import com.qualenex.onedaycar.receivers.PushActionReceiver;
import com.qualenex.onedaycar.service.FCMIntentServices;
import com.qualenex.onedaycar.webkit.DownloadHandler;
import com.qualenex.onedaycar.webkit.PopupBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import m.client.push.library.PushManager;

/** Push, notification clicks, downloads and file paths, run from the started app (the tamper dialog: AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private AppHost host;
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private PrintStream err;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.launch();
        err = System.err;
        System.setErr(new PrintStream(log, true));
    }

    @After
    public void tearDown() {
        System.setErr(err);
    }

    private int logLines() {
        int count = 0;
        for (String line : log.toString().split("\n")) {
            if (line.contains(" INFO ")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void pushServiceTakesTokensAndMessages() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(host.application.getPackageName());
        ResolveInfo service = host.application.getPackageManager().resolveService(event, 0);
        assertEquals(FCMIntentServices.class.getName(), service.serviceInfo.name);

        FCMIntentServices fcm = Robolectric.setupService(FCMIntentServices.class);
        fcm.onNewToken("token-9");
        assertEquals("token-9", host.application.getSharedPreferences(PushManager.PREFS, Context.MODE_PRIVATE).getString(PushManager.KEY_TOKEN, null));
        int before = logLines();
        Bundle data = new Bundle();
        data.putString("google.message_id", "m-1");
        fcm.onMessageReceived(new RemoteMessage(data));
        // the log texts are hidden: one INFO line each
        assertEquals(before + 1, logLines());
        assertTrue(log.toString().contains("INFO"));
    }

    @Test
    public void notificationClickReachesTheReceiver() {
        Intent click = new Intent(host.application.getPackageName() + ".NOTIFICATION_CLICK");
        List<android.content.BroadcastReceiver> receivers = shadowOf(host.application).getReceiversForIntent(click);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof PushActionReceiver);

        // the extra names and the four push types are hidden (""): a click whose "from" is "" is the first type
        click.putExtra("", "");
        host.application.sendBroadcast(click);
        AppHost.idle();
        assertEquals(2, logLines());   // "received" and the first type's line

        // a click without the "from" extra: "received" and the no-type line
        log.reset();
        host.application.sendBroadcast(new Intent(host.application.getPackageName() + ".NOTIFICATION_CLICK"));
        AppHost.idle();
        assertEquals(2, logLines());
    }

    @Test
    public void downloadsAreQueuedWithTheirNameAndCookie() {
        DownloadListener listener = host.webView().getDownloadListener();
        assertTrue(listener instanceof DownloadHandler);
        android.webkit.CookieManager.getInstance().setCookie("http://127.0.0.1:9/", "session=abc123");
        DownloadManager manager = (DownloadManager) host.application.getSystemService(Context.DOWNLOAD_SERVICE);
        // the file-name marker is hidden (""): the name after it is empty, so the title comes from the URL
        String[][] downloads = {{"http://127.0.0.1:9/docs/contract.pdf", "attachment; filename=\"rental-contract.pdf\"",
                "application/pdf", "contract.pdf"}, {"http://127.0.0.1:9/files/receipt_2026.png", "inline", "image/png", "receipt_2026.png"}};
        for (String[] download : downloads) {
            listener.onDownloadStart(download[0], "TestAgent/1.0", download[1], download[2], 1234);
            long reference = ((Appl) host.application).mDownloadReference;
            org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(reference));
            assertEquals(download[0], request.getUri().toString());
            assertEquals(download[3], request.getTitle().toString());
            assertTrue(request.getDestination().getPath().endsWith("/Download/" + download[3]));
            assertEquals("session=abc123", request.getRequestHeaders().get(0).second);
        }
        assertEquals(2, shadowOf(manager).getRequestCount());
    }

    @Test
    public void popUpWindowHasItsBridge() {
        android.webkit.WebView.WebViewTransport transport = host.activity.webView.new WebViewTransport();
        android.os.Message message = android.os.Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()), 0, transport);
        assertTrue(host.webView().getWebChromeClient().onCreateWindow(host.activity.webView, false, true, message));
        com.qualenex.onedaycar.webkit.PopupWebView popup = (com.qualenex.onedaycar.webkit.PopupWebView) transport.getWebView();
        assertEquals(2, host.activity.container.getChildCount());
        assertTrue(shadowOf(popup).getJavascriptInterface(PopupBridge.NAME) instanceof PopupBridge);
    }

    private Uri choose(Uri picked) {
        Uri[][] delivered = new Uri[1][];
        host.webView().getWebChromeClient().onShowFileChooser(host.activity.webView, value -> delivered[0] = value, null);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        shadowOf(host.activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNull(((Appl) host.application).mFilePathCallback);
        return delivered[0][0];
    }

    @Test
    public void fileChooserHandsThePickedFileOnAsItIs() {
        // a picked file's content:// (or file://) Uri is none of the sources the code resolves (their schemes and
        // authorities are hidden, i.e. empty): the upload field gets the Uri as it is
        Uri content = Uri.parse("content://media/external/images/media/7");
        assertNull(com.qualenex.onedaycar.utils.RealPathUtil.getRealPath(host.activity, content));
        assertEquals(content, choose(content));
    }
}
