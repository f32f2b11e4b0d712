package com.eldelor.wizsign.sdk.EldelorCmpTask;

import java.net.URL;

/**
 * HTTP(S) helper of the SDK: tells the callers whether a URL needs an HttpsURLConnection.
 */
public class HttpsClient2 {

	public static boolean isHttps(URL url) {
		return url != null && "https".equalsIgnoreCase(url.getProtocol());
	}
}
