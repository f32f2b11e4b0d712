package kr.co.dorvanix.coremis.core.network.protocol;

import android.content.Context;

import kr.co.dorvanix.coremis.core.network.NetworkParam;

/**
 * Key pad pattern request (/if/c02): the same app and device facts as A01, sent as "req". The
 * answer carries result_code, key_seq and key_value.
 */
public class KeyPadPatternProtocol {
	public Context mContext;

	public KeyPadPatternProtocol(Context context) {
		mContext = context;
	}

	public String getReqHeader() {
		return NetworkParam.REQ;
	}

	public String getReqMethod() {
		return "/if/c02";
	}

	public String getReqPayload() {
		return AppAuthProtocol.appInfo(mContext).toString();
	}
}
