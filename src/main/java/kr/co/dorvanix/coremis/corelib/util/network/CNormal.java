/*
 * Sends a form request over HTTP. The payload is encrypted with the site's CryptoBase when the
 * request asks for it, then URL-encoded as a single name=value pair and sent to the site address
 * plus request path. The reply is decrypted when the request asks for that.
 */
package kr.co.dorvanix.coremis.corelib.util.network;

import android.content.Context;

import java.net.URLEncoder;

import kr.co.dorvanix.coremis.corelib.n.imp.NBase;
import kr.co.dorvanix.coremis.corelib.site.imp.SiteBase;
import kr.co.dorvanix.coremis.corelib.util.CHttpUrl;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;

public class CNormal extends CNetworkBase {

	public CNormal(Context aContext) {
		super(aContext);
	}

	@Override
	public String request(SiteBase aSiting, NBase aNBase) throws Exception {
		CHttpUrl lHttpUrl = new CHttpUrl(super.getContext());
		String lUrl = aSiting.getAddress() + aNBase.getRequsetUrl();
		String requestData = aNBase.getRequsetData().toString();
		
		if (aNBase.isRequsetEncryption()) {
			CryptoBase cBase = aSiting.getCryptoBase();
			requestData = cBase.encryption(requestData);
		}
		
		// Both the parameter name and the payload, encrypted or not, are UTF-8 URL-encoded, and
		// the trailing ampersand stays in the body. For example, name "data" with payload "a b"
		// gives "data=a+b&".
		String param = String.format("%s=%s&",
				URLEncoder.encode(aNBase.getRequsetParam(), "UTF-8"),
				URLEncoder.encode(requestData, "UTF-8"));
		
		String rtnMsg = lHttpUrl.request(lUrl, param);
		
		// A null or empty reply skips decryption and is returned as is.
		if (rtnMsg != null && rtnMsg.length() > 0) {
			if (aNBase.isResponseDecryption()) {
				rtnMsg = aSiting.getCryptoBase().decryptString(rtnMsg);
			}
		}
		
		return rtnMsg;
	}
}
