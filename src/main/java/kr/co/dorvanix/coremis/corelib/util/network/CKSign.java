/*
 * Sends a request through the end-to-end signing channel: it takes the site's secure channel URL,
 * joins the site address with the request path, converts the request payload to text, and hands
 * all three to CKSignE2E without checking any encryption flags.
 */
package kr.co.dorvanix.coremis.corelib.util.network;

import android.content.Context;

import kr.co.dorvanix.coremis.corelib.n.imp.NBase;
import kr.co.dorvanix.coremis.corelib.site.imp.SiteBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.eldelor.CKSignE2E;

public class CKSign extends CNetworkBase {

	public CKSign(Context aContext) {
		super(aContext);
	}

	@Override
	public String request(SiteBase aSiting, NBase aNBase) throws Exception {
		String lSecChUrl = aSiting.getSecChannelUrl();
		String lUrl = aSiting.getAddress() + aNBase.getRequsetUrl();
		String lRequestData = aNBase.getRequsetData().toString();
		/* 예외 처리는 남에게 위임!! */
		return new CKSignE2E().request(lSecChUrl, lUrl, lRequestData);
	}
}
