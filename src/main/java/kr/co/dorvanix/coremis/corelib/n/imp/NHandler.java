/*
 * Base for running one network transaction chosen by an integer code: the subclass builds the
 * NBase for that code, request attaches the request map, and requestHandling picks a CNetworkBase
 * for the site's network type and sends it. Every outcome, success or failure, ends as one of the
 * status constants, which goes with the raw response to the subclass's responseDataHandling, and
 * its return value is what request returns.
 */
package kr.co.dorvanix.coremis.corelib.n.imp;

import android.content.Context;

import java.util.Map;

import kr.co.dorvanix.coremis.corelib.site.imp.SiteBase;
import kr.co.dorvanix.coremis.corelib.util.network.CNetworkBase;
import kr.co.dorvanix.coremis.corelib.util.network.FactoryNetworkBase;

public abstract class NHandler {
	public Context mContext;
	public SiteBase mSiteBase;
	/**
	 * Status codes passed to responseDataHandling as pCode.
	 */
	public final int NETWORK_SUCCESS 	= 0x00;
	public final int NETWORK_DISABLE	= 0x01;
	public final int INVALID_DATA		        = 0x02;
	public final int SERVER_DISABLE 	= 0x03;
	public final int CLIENT_ERROR 		= 0x04;
	
	public NHandler(Context pContext, SiteBase pSiteBase) {
		mContext = pContext;
		mSiteBase = pSiteBase;
	}
	

	/**
	 * 간단 통신 수행. request 맵 없이 단순 통신.
	 *
	 * @param pCode
	 */
	public String request(int pCode) {
		// The NBase gets a null map, so its getRequestMap throws NullPointerException if called.
		return request(pCode, null);
	}
	
	/**
	 * Request Map과 함께 통신 수행.
	 *
	 * @param pCode
	 * @param pRequestMap
	 * @return json string data
	 */
	public String request(int pCode, Map<String, Object> pRequestMap) {
		NBase nBase = createNBase(pCode);
		nBase.setRequestMap(pRequestMap);
		return requestHandling(nBase);
	}
	
	private String requestHandling(NBase pNBase) {
		// Stays INVALID_DATA when the send returns null or an empty string.
		int recvCode = INVALID_DATA;
		String responseData = null;
		SiteBase cSiteBase = getSiteBase();
		try {
			CNetworkBase cNetworkBase = FactoryNetworkBase.create(mContext, cSiteBase.getNetworkType());
			if (cNetworkBase != null) {
				if (cNetworkBase.isUseNetwork() == false) {
					recvCode = NETWORK_DISABLE;
				} else {
					String strRequestdata = pNBase.getRequsetData();
					// A null payload counts as a client error, and nothing is sent.
					if (strRequestdata != null) {
						responseData = cNetworkBase.request(cSiteBase, pNBase);
						if ((responseData != null) && (responseData.length() > 0)) {
							recvCode = NETWORK_SUCCESS;
						}
					} else {
						recvCode = CLIENT_ERROR;
					}
				}
			} else {
				recvCode = CLIENT_ERROR;
			}
		} catch (IllegalArgumentException e){
			recvCode = INVALID_DATA;
		} catch (Exception e) {
			recvCode = SERVER_DISABLE;
		}
		// responseData is null for every code except NETWORK_SUCCESS and the case of an empty
		// response, which arrives as "" with INVALID_DATA.
		return responseDataHandling(recvCode, responseData);
	}

	/**
	 * transaction class 생성. 추상 메소드.
	 *
	 * @param nCode
	 * @return
	 */
	public abstract NBase createNBase(int nCode);
	
	public Context getContext() {
		return mContext;
	}
	
	public SiteBase getSiteBase() {
		return mSiteBase;
	}
	
	/**
	 * 추상 메소드. 응답 처리.
	 *
	 * @param pCode
	 * @param pResponseData
	 * @return
	 */
	public abstract String responseDataHandling(int pCode, String pResponseData);
}
