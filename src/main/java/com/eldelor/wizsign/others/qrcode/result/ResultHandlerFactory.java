/*
 * Maps a ZXing scan result to the handler that acts on it: ZXing's ResultParser parses the raw
 * result, URI, TEXT and PRODUCT results go to SmartChannelHandler, and every other type gets a
 * TextResultHandler.
 */
package com.eldelor.wizsign.others.qrcode.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.eldelor.wizsign.others.qrcode.SmartChannelHandler;

public final class ResultHandlerFactory {

	public static ParsedResult parseResult(Result rawResult) {
		return ResultParser.parseResult(rawResult);
	}

	public static ResultHandler makeResultHandler(Activity activity, Result rawResult) {
		ParsedResult result = parseResult(rawResult);
		
		ParsedResultType type = result.getType();
		// Each handler receives both the parsed result and the raw result, so it can use either
		// one.
		if (type.equals(ParsedResultType.URI))
            return new SmartChannelHandler(activity, result, rawResult);
        else if(type.equals(ParsedResultType.TEXT))
            return new SmartChannelHandler(activity, result, rawResult);
		else if(type.equals(ParsedResultType.PRODUCT))
            return new SmartChannelHandler(activity, result, rawResult);
		else
        	return new TextResultHandler(activity, result, rawResult);
	}
}
