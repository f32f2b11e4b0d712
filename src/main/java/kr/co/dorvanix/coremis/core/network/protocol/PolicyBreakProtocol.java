package kr.co.dorvanix.coremis.core.network.protocol;

import android.content.Context;

import org.json.JSONObject;

import kr.co.dorvanix.coremis.core.network.NetworkParam;

/**
 * Policy break report (/if/c01): the app id with the detected result code and message, sent as
 * "req".
 */
public class PolicyBreakProtocol {
	public Context mContext;
	public int mCode;
	public String mMessage;

	public PolicyBreakProtocol(Context context, int code, String message) {
		mContext = context;
		mCode = code;
		mMessage = message;
	}

	public String getReqHeader() {
		return NetworkParam.REQ;
	}

	public String getReqMethod() {
		return "/if/c01";
	}

	public String getReqPayload() {
		JSONObject job = new JSONObject();
		try {
			job.put(NetworkParam.APP_ID, mContext.getPackageName());
			job.put(NetworkParam.RESULT_CODE, mCode);
			job.put(NetworkParam.RESULT_MSG, mMessage);
		} catch (Exception e) {
			// the fields put so far are sent
		}
		return job.toString();
	}
}
