/*
 * Sends app-auth, policy-break and keypad-pattern requests to the server chosen by a SiteManager,
 * building one NetworkHandler per call. The constructor starts one background looper that every
 * handler shares, so each request's connect, send, receive and close steps run on that thread.
 * Each request method returns before any network work happens. Results come back through
 * mHandlerListener, which passes the error code and decrypted reply to the INetworkListener on
 * that background thread, not on the caller's.
 */
package kr.co.dorvanix.coremis.core.network;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import kr.co.dorvanix.coremis.core.network.handler.INetworkHandlerListener;
import kr.co.dorvanix.coremis.core.network.handler.NetworkHandler;
import kr.co.dorvanix.coremis.core.network.protocol.AppAuthProtocol;
import kr.co.dorvanix.coremis.core.network.protocol.KeyPadPatternProtocol;
import kr.co.dorvanix.coremis.core.network.protocol.PolicyBreakProtocol;
import kr.co.dorvanix.coremis.core.network.site.ISiteManager;
import kr.co.dorvanix.coremis.core.network.site.SiteManager;
import kr.co.dorvanix.coremis.corelib.util.CLog;

/**
 * The Class NetworkManager.
 */
public class NetworkManager implements INetworkManager {
	
	
	
	/** The m looper. */
	public Looper mLooper = null;
	
	/** The m site manager. */
	public ISiteManager mSiteManager = null;
	
	/** The m listener. */
	public INetworkListener mListener = null;
	
	/**
	 * Instantiates a new network manager.
	 *
	 * @param context the context
	 * @param siteType the site type
	 * @param listener the listener
	 */
	public NetworkManager(Context context, int siteType, INetworkListener listener) {
		// A null listener is allowed; mHandlerListener then drops every result.
		this.mListener = listener;
		
		// One thread per manager, named after the package, e.g. package "a.b" gives "a.b_thread".
		this.mLooper =  createHandlerThread(context.getPackageName() + "_thread");
		this.mSiteManager = new SiteManager(context, siteType);
	}
	
	/**
	 * Creates the handler thread.
	 *
	 * @param name the name
	 * @return the looper
	 */
	private Looper createHandlerThread(String name) {
		HandlerThread thread = new HandlerThread(name, Process.THREAD_PRIORITY_BACKGROUND);
		
		// setDaemon must come before start(), because Thread rejects it once started; as a daemon
		// the thread does not keep the process's JVM alive.
		thread.setDaemon(true);
		thread.start();

		// getLooper blocks until the started thread has prepared its looper, so handlers can use
		// the returned value at once.
		return thread.getLooper();
	}
	
	/**
	 * Forwards handler responses to the network listener.
	 */
	public INetworkHandlerListener mHandlerListener = new INetworkHandlerListener() {
		@Override
		public void onResponse(int error, String resp) {
			// error is 0 on success, -100 with no active network, -1 if URL encoding fails, and
			// -103 on an empty or failed decryption; other values come from the sync manager. resp
			// stays null when the chain stops before a successful receive.
			if (mListener != null) {
				mListener.onRespResult(error, resp);
			}
		}
	};
	
	@Override
	public void reqAuth(Context context) {
		AppAuthProtocol apProtocol = new AppAuthProtocol(context);
		
		String header = apProtocol.getReqHeader();
		String req = apProtocol.getReqPayload();
		
		String proto = mSiteManager.getReqProtocol();
		String addr = mSiteManager.getReqHost();
		String port = mSiteManager.getReqPort();
		String method = apProtocol.getReqMethod();
		
		// The site manager is passed on because the handler reads the sync mode, secure-channel
		// setting, crypto type, key and IV from it. The header string becomes the form key and the
		// payload is encrypted before sending.
		NetworkHandler handler = new NetworkHandler(context, mLooper, proto, addr, port, method, header, req, mSiteManager);
		handler.start(mHandlerListener);
	}
	
	@Override
	public void policyBreak(Context context, int errorCode, String errorMessage) {
		PolicyBreakProtocol policyBreakAuth = new PolicyBreakProtocol(context, errorCode, errorMessage);
		
		String header = policyBreakAuth.getReqHeader();
		String req = policyBreakAuth.getReqPayload();
		
		String proto = mSiteManager.getReqProtocol();
		String addr = mSiteManager.getReqHost();
		String port = mSiteManager.getReqPort();
		String method = policyBreakAuth.getReqMethod();
		
		CLog.d("PolicyBreakProtocol proto:"+proto);
		CLog.d("PolicyBreakProtocol req_host :"+addr);		
		CLog.d("PolicyBreakProtocol req_port :"+port);
		CLog.d("PolicyBreakProtocol req_method :"+method);
		CLog.d("PolicyBreakProtocol header :"+header);
		CLog.d("PolicyBreakProtocol payload :"+req);
		
		NetworkHandler handler = new NetworkHandler(context, mLooper, proto, addr, port, method, header, req, mSiteManager);
		handler.start(mHandlerListener);
	}
	
	
	@Override
	public void reqKeyPadPattern(Context c) {
		
		KeyPadPatternProtocol keypadProto = new KeyPadPatternProtocol(c);
		
		String header = keypadProto.getReqHeader();
		String req = keypadProto.getReqPayload();
		
		String proto = mSiteManager.getReqProtocol();
		String addr = mSiteManager.getReqHost();
		String port = mSiteManager.getReqPort();
		String method = keypadProto.getReqMethod();
		
		CLog.d("reqKeyPadPattern proto:"+proto);	
		CLog.d("reqKeyPadPattern req_host :"+addr);		
		CLog.d("reqKeyPadPattern req_port :"+port);
		CLog.d("reqKeyPadPattern req_method :"+method);		
		CLog.d("reqKeyPadPattern header :"+header);		
		CLog.d("reqKeyPadPattern payload :"+req);
			
		// As with the other requests, the outcome reaches the caller only through mListener.
		NetworkHandler handler = new NetworkHandler(c, mLooper, proto, addr, port, method, header, req, mSiteManager);
		handler.start(mHandlerListener);	}
}
