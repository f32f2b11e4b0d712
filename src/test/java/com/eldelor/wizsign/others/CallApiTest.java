package com.eldelor.wizsign.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldelor.stub.CertRelayServer;
import com.eldelor.wizsign.app.sharedKey.ShareManager;
import com.eldelor.wizsign.app.uri.URIHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.MessageDigest;

import eldelor.jce.util.Base64;

/**
 * callAPI: the data to sign taken from the URI the app is called with, in clear or (security_option=on)
 * under the key the device shares with its server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallApiTest {

    @Test
    public void dataToSignComesFromTheUriInClearOrUnderTheSharedKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        callAPI api = callAPI.getInstance();

        URIHandler plain = api.parsingData(new Intent(Intent.ACTION_VIEW, Uri.parse("wizsign://sign?string_to_sign=" + Uri.encode("pay 100"))), null);
        assertEquals("pay 100", api.processData(plain, context));

        byte[] keyIv = MessageDigest.getInstance("SHA-256").digest("shared-z-2".getBytes("UTF-8"));
        String secret = Base64.encode2(CertRelayServer.seed(true, keyIv, "pay 200".getBytes("UTF-8")));
        Uri secured = Uri.parse("wizsign://sign?security_option=ON&string_to_sign=" + Uri.encode(secret));

        // no shared key stored yet: nothing to decode
        assertNull(api.processData(api.parsingData(new Intent(Intent.ACTION_VIEW, secured), null), context));

        context.getSharedPreferences(ShareManager.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("tmp", "shared-z-2").commit();
        assertEquals("pay 200", api.processData(api.parsingData(new Intent(Intent.ACTION_VIEW, secured), null), context));
    }
}
