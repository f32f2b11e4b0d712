package com.eldelor.wizsign.others.qrcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * A decoded code read as plain text.
 */
public class TextResultHandler extends ResultHandler
{
    public TextResultHandler(Activity activity, ParsedResult result, Result rawResult)
    {
        super(activity, result, rawResult);
    }
}
