/*
 * Base for an operation run off the calling thread: start hands the object to a new PThread, which
 * calls perform and then, if a listener is set, passes makeResult to its OnResult. The request
 * map, listener and result fields are public state shared by the caller and that worker thread, so
 * set the listener and request map before start, which makes them visible to the worker. start
 * does not call run.
 */
package kr.co.dorvanix.coremis.corelib.p.imp;

import android.content.Context;

import java.util.Map;
import java.util.Objects;

import kr.co.dorvanix.corelib.exposure.PListener;

import org.json.JSONObject;

public abstract class PBase {

	public Context mContext;
	public PListener mListener;
	public Map<String, Object> mRequestMap;
	public String mResultCode;
	public String mResultMsg;
	public String mResultValue;

	// 생성자
	public PBase(Context pContext) {
		this.mContext = pContext;
	}

	/**
	 * Returns at once; each call starts another thread on the same object.
	 */
	public void start() {
		dispatch();
	}

	private void dispatch() {
		new PThread(this).start();
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Context pContext) {
		this.mContext = pContext;
	}

	public PListener getPListener() {
		return mListener;
	}

	public void setPListener(PListener pListener) {
		this.mListener = pListener;
	}

	public String getResultCode() {
		return mResultCode;
	}

	public void setResultCode(String pResultCode) {
		this.mResultCode = pResultCode;
	}

	public String getResultMsg() {
		return mResultMsg;
	}

	public void setResultMsg(String pResultMsg) {
		this.mResultMsg = pResultMsg;
	}

	public String getResultValue() {
		return mResultValue;
	}

	public void setResultValue(String pResultValue) {
		this.mResultValue = pResultValue;
	}

	/**
	 * Throws NullPointerException if no map was set, for example when the caller passed null.
	 */
	public Map<String, Object> getRequestMap() throws NullPointerException {
		return Objects.requireNonNull(mRequestMap);
	}

	public void setRequestMap(Map<String, Object> pRequestMap) {
		this.mRequestMap = pRequestMap;
	}

	/**
	 * 각 PBase에서 구체화
	 */
	public abstract void run();

	/**
	 * dispatch 비동기 스레드에서 실행되는 메소드. 각 PBase에서 구체화
	 */
	public abstract void perform();

	public abstract JSONObject makeResult();
}
