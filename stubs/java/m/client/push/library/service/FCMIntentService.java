package m.client.push.library.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import m.client.push.library.PushManager;

/**
 * Stand-in for the push SDK's Firebase service (the SDK is not available): on top of
 * firebase-messaging's FirebaseMessagingService it keeps the device's push token for
 * PushManager's registration.
 */
public class FCMIntentService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        getApplicationContext().getSharedPreferences(PushManager.PREFS, MODE_PRIVATE)
                .edit().putString(PushManager.KEY_TOKEN, token).apply();
    }
}
