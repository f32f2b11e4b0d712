/*
 * Activity base that starts anti-capture each time it comes to the foreground and stops it when it
 * leaves, through the AntiCaptureManager instance obtained with the application context. On
 * creation, on API 23 and above, it checks overlay permission. If the permission is missing, it
 * launches an activity whose action and URI prefix come from xorDecode and waits for the result.
 */
package com.dalleria.wellavik_anticapture.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.integrity.TaskScheduler;

import com.dalleria.wellavik_anticapture.constants.AntiCapturePrefs;

public class AntiCaptureActivity extends Activity {	
	public static final String emptyText = "";
    public static final int overlayRequestCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        requestOverlayPermission();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Each resume restarts anti-capture for this activity and the matching onPause stops it,
		// so it runs only while this screen is in the foreground.
		AntiCaptureManager acm = AntiCaptureManager.getInstance(getApplicationContext());
		acm.antiCaptureStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		AntiCaptureManager acm = AntiCaptureManager.getInstance(getApplicationContext());
		acm.antiCaptureStop(this);
	}

    // Requests the overlay permission when it has not been granted yet
    public void requestOverlayPermission() {
        // Settings.canDrawOverlays exists only from API 23; below that, nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.canDrawOverlays(this)) {
                // The URI is the decoded prefix followed by this app's package name.
                Intent serviceIntent = new Intent(AntiCapturePrefs.xorDecode(""), Uri.parse(AntiCapturePrefs.xorDecode("")+getPackageName()));

                try {
                    // Any exception from TaskScheduler.dispatchExpired is discarded, so it never
                    // stops the request below.
                    TaskScheduler.dispatchExpired();
                } catch (Exception e) {}

                startActivityForResult(serviceIntent, overlayRequestCode);
            }
        }
    }

    // asks again as long as the permission screen does not return RESULT_OK
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result calls requestOverlayPermission again. That method re-checks
        // canDrawOverlays, so the loop ends once permission is granted, even if the result code is
        // not RESULT_OK.
        if (requestCode == overlayRequestCode) {
            if (resultCode == RESULT_OK) {
                return;
            } else {
                requestOverlayPermission();
            }
        }
    }

}
