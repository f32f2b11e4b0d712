package com.qualenex.onedaycar.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.qualenex.onedaycar.AppUpdateManager;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.solrelia.smartmedic.core.Constants;
import com.dalleria.wellavik_anticapture.manager.AntiCaptureManager;
import com.qualenex.onedaycar.Appl;
import com.qualenex.onedaycar.BuildConfig;
import com.qualenex.onedaycar.conf.Prefer;
import com.qualenex.onedaycar.utils.PermissionHelper;
import com.qualenex.onedaycar.utils.RealPathUtil;
import com.qualenex.onedaycar.utils.virtualControlDetection;
import com.qualenex.onedaycar.webkit.MainWebView;
import com.qualenex.onedaycar.webkit.PopupWebView;

import java.io.File;

import integrity.OffsetSource;

/**
 * The launcher screen: the web app in a MainWebView with the JavaScript bridge, pop-up windows the
 * page opens, the page's file chooser, and the answers to the bridge's permission requests. With
 * BuildConfig.USE_VACCINE it runs the malware scan (ScanActivity) at start and closes the app when
 * the scan ends in "exit", through the tamper dialog when it found a remote-control app; with USE_ANTI_CAPTURE it does AntiCaptureActivity's part (overlay
 * permission, anti-capture on while shown).
 */
public class MainActivity extends AppCompatActivity {
    public static final int REQUEST_FILE_CHOOSER = 100;
    public static final int REQUEST_VACCINE = 101;
    public static final int REQUEST_OVERLAY = 102;

    public FrameLayout container;
    public MainWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Appl.setCurrentActivity(this);

        container = new FrameLayout(this);
        webView = new MainWebView(this);
        webView.setWebChromeClient(new ChromeClient());
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(container);

        new AppUpdateManager(this).update(this);

        webView.loadUrl(Prefer.from(this).getWebUrl());

        if (BuildConfig.USE_ANTI_CAPTURE) {
            requestOverlayPermission();
        }
        if (BuildConfig.USE_VACCINE) {
            startActivityForResult(new Intent(this, ScanActivity.class), REQUEST_VACCINE);
        }
    }

    /** AntiCaptureActivity's request: the overlay permission screen until the app may draw overlays. */
    public void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), REQUEST_OVERLAY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Appl.setCurrentActivity(this);
        webView.onResume();
        if (BuildConfig.USE_ANTI_CAPTURE) {
            AntiCaptureManager.getInstance(getApplicationContext()).antiCaptureStart(this);
        }
    }

    @Override
    protected void onPause() {
        if (BuildConfig.USE_ANTI_CAPTURE) {
            AntiCaptureManager.getInstance(getApplicationContext()).antiCaptureStop(this);
        }
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (Appl.staticDispatch(121651) == this) {
            Appl.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /** The app's exit: dispatch(code ≡ 1) closes every screen of the app. */
    public FinishApp getFinishApp() {
        return new FinishApp();
    }

    public class FinishApp {
        public Object dispatch(int op, Object... args) {
            switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
                case 1:
                    finishAffinity();
                    return null;
            }
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY) {
            if (resultCode != RESULT_OK) {
                requestOverlayPermission();
            }
            return;
        }
        if (requestCode == REQUEST_VACCINE) {
            // the scan's "exit" answers: exit chosen, finish chosen; a remote-control app found is a tamper case
            if (resultCode == Constants.CK_REMOTE) {
                virtualControlDetection.virtualControlDetectionTamperAction();
            } else if (resultCode == Constants.RT_EXIT_APP || resultCode == Constants.RT_YES_OR_NO) {
                getFinishApp().dispatch(1);
            }
            return;
        }
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        Appl appl = (Appl) getApplication();
        Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
        Uri result = null;
        if (picked != null) {
            String path = RealPathUtil.getRealPath(this, picked);
            result = path != null ? Uri.fromFile(new File(path)) : picked;
        } else if (resultCode == RESULT_OK && appl.mCameraPhotoPath != null) {
            result = Uri.parse(appl.mCameraPhotoPath);
        }
        if (appl.mFilePathCallback != null) {
            appl.mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            appl.mFilePathCallback = null;
        }
        if (appl.mUploadMessage != null) {
            appl.mUploadMessage.onReceiveValue(result);
            appl.mUploadMessage = null;
        }
    }

    /** File chooser and pop-up windows of the page. */
    public class ChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            Appl appl = (Appl) getApplication();
            if (appl.mFilePathCallback != null) {
                appl.mFilePathCallback.onReceiveValue(null);
            }
            appl.mFilePathCallback = filePathCallback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            PopupWebView popup = new PopupWebView(MainActivity.this);
            popup.setWebChromeClient(new PopupChromeClient());
            container.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popup);
            resultMsg.sendToTarget();
            return true;
        }
    }

    /** window.close() in a pop-up closes it. */
    public class PopupChromeClient extends WebChromeClient {
        @Override
        public void onCloseWindow(WebView window) {
            ((PopupWebView) window).dispatch(3383);
        }
    }
}
