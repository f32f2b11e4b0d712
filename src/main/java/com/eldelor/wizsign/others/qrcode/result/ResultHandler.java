package com.eldelor.wizsign.others.qrcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * What the scanner does with one decoded code; subclasses act on their kind of content.
 */
public abstract class ResultHandler
{
    private final ParsedResult result;
    private final Activity activity;
    private final Result rawResult;

    public ResultHandler(Activity activity, ParsedResult result, Result rawResult)
    {
        this.result = result;
        this.activity = activity;
        this.rawResult = rawResult;
    }

    public ParsedResult getResult()
    {
        return result;
    }

    public Activity getActivity()
    {
        return activity;
    }

    public Result getRawResult()
    {
        return rawResult;
    }
}
