package com.eldelor.wizsign.app;

import android.content.Context;

import com.eldelor.wizsign.app.sharedKey.ShareManager;
import com.eldelor.wizsign.app.uri.URIHandler;

import eldelor.jce.util.Base64;

/**
 * The app side of callAPI: data a caller sends through the URI under security_option=on.
 */
public class callAPI_app
{
    /** name of the shared key the device and its server agreed on (as WizSignQRCode reads it) */
    public static final String SHARED_KEY_NAME = "tmp";

    /**
     * string_to_sign arrives as Base64 of the text encrypted under the shared key; returns the text,
     * or null when no key is stored or it does not decrypt.
     */
    public String decodeSecureChannel(Context context, URIHandler uri_handler)
    {
        String data = uri_handler.getQueryValue("string_to_sign");
        if (data == null)
        {
            return null;
        }
        ShareManager shareManager = ShareManager.getInstance(context);
        String key = shareManager.getSharedKeyTuple(SHARED_KEY_NAME, context).z;
        if (key == null)
        {
            return null;
        }
        return shareManager.decryptData(key, Base64.decode(data));
    }
}
