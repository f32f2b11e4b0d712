/*
 * Abstract base for request senders. It holds the Android Context that subclasses use to build an
 * HTTP helper, and it offers a network availability check that delegates to CHttpUrl.
 */
package kr.co.dorvanix.coremis.corelib.util.network;

import android.content.Context;

import kr.co.dorvanix.coremis.corelib.n.imp.NBase;
import kr.co.dorvanix.coremis.corelib.site.imp.SiteBase;
import kr.co.dorvanix.coremis.corelib.util.CHttpUrl;

public abstract class CNetworkBase {
	/** Context */
	public Context mContext;
	
	public CNetworkBase(Context aContext) {
		mContext = aContext;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	
	/**
	 * A new CHttpUrl is built from the stored Context on each call, so nothing is cached between
	 * checks.
	 */
	public boolean isUseNetwork() {
		CHttpUrl lHttpUrl = new CHttpUrl(mContext);
		return lHttpUrl.isUseNetwork();
	}
	
	/**
	 * 해당 사이트에 request 를 요청한다.
	 * @return
	 */
	public abstract String request(SiteBase aSiting, NBase aNBase) throws Exception;
}
