package kr.co.dorvanix.coremis.corelib.n.imp;

import android.content.Context;

import java.util.Map;
import java.util.Objects;

/**
 * One network transaction. Subclasses supply the payload, URL, function name and the
 * encrypt/decrypt flags.
 */
public abstract class NBase {
	public Context mContext;
	public Map<String, Object> mRequestMap;
	/**
	 * 생성자. 각 trans마다 상속받아서 사용.
	 */
	public NBase(Context pContext) {
		this.setContext(pContext);
	}
	
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context pContext) {
		this.mContext= pContext;
	}
	
	/**
	 * Throws when no map was set. NHandler.request(int) stores null here, so transactions sent
	 * that way must not call this.
	 */
	public Map<String, Object> getRequestMap() throws NullPointerException {
		return Objects.requireNonNull(mRequestMap);
	}

	public void setRequestMap(Map<String, Object> pReqMap) {
		this.mRequestMap = pReqMap;
	}
	
	/**
	 * 각 network-trans 마다 전송할 자료.
	 */
	public abstract String getRequsetData();
	
	/**
	 * network-trans의 요청 URL. 각각 구현.
	 */
	public abstract String getRequsetUrl();
	
	/**
	 * 기능명.
	 */
	public abstract String getRequsetParam();
		
	/**
	 * 전송시 암호화 할지 여부.
	 */
	public abstract boolean isRequsetEncryption();
	
	/**
	 * 응답 데이터 복호화 할지 여부.
	 */
	public abstract boolean isResponseDecryption();
}
