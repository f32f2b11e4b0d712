package kr.co.dorvanix.coremis.core.network.handler;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.URLEncoder;

import kr.co.dorvanix.coremis.core.crypt.CryptManager;
import kr.co.dorvanix.coremis.core.network.site.ISiteManager;
import kr.co.dorvanix.coremis.core.network.sync.ISyncManager;
import kr.co.dorvanix.coremis.core.network.sync.SyncManager;
import kr.co.dorvanix.coremis.corelib.util.CLog;

/**
 * <pre>
 * 통신 모듈 핸들러.
 * </pre>
 * 
 */
public class NetworkHandler extends Handler {
	
	/** The Constant STATE_NONE. */
	final public int STATE_NONE = 0;
	
	/** The Constant STATE_CONNECT. */
	final public int STATE_CONNECT = 1;
	
	/** The Constant STATE_SEND. */
	final public int STATE_SEND = 2;
	
	/** The Constant STATE_RECV. */
	final public int STATE_RECV = 3;
	
	/** The Constant STATE_DISCONNECT. */
	final public int STATE_DISCONNECT = 4;
	
	/** The Constant STATE_RESPONSE. */
	final public int STATE_RESPONSE = 5;

	/** The m context. */
	public Context mContext 						= null;
	
	/** The m site manager. */
	public ISiteManager mSiteManager 				= null;
	
	/** The m sync manager. */
	public ISyncManager mSyncManager 				= null;
	
	/** The m listener. */
	public INetworkHandlerListener mListener 		= null;
	
	/** The m protocol. */
	public String mProtocol 						= null;
	
	/** The m addr. */
	public String mAddr 							= null;
	
	/** The m port. */
	public String mPort 							= null;
	
	/** The m method. */
	public String mMethod							= null;

	/** The m req header. */
	public String mReqHeader 						= null;
	
	/** The m req payload. */
	public String mReqPayload 						= null;
	
	/** The m resp payload. */
	public String mRespPayload						= null;
	
	/** The m error. */
	public int mError;

	/**
	 * Instantiates a new network handler.
	 *
	 * @param context the context
	 * @param looper the looper
	 * @param proto the proto
	 * @param addr the addr
	 * @param port the port
	 * @param method the method
	 * @param header the header
	 * @param payload the payload
	 * @param siteManager the site manager
	 */
	public NetworkHandler(Context context, Looper looper, String proto, String addr, String port, String method, String header, String payload, ISiteManager siteManager) {
		// Every state step runs as a message on this looper's thread. The constructor itself does
		// no network work.
		super(looper);
		
		mContext = context;
		
		mProtocol = proto;
		mAddr = addr;
		mMethod = method;
		mPort = port;
		
		mReqHeader = header;
		mReqPayload = payload;
		
		mSiteManager = siteManager;
		
		CLog.d("mAddr "+mAddr);
		CLog.d("mMethod "+mMethod);
		CLog.d("mPort "+mPort);		
		CLog.d("mReqHeader "+mReqHeader);		
		CLog.d("mReqPayload "+mReqPayload);
		CLog.d("mSiteManager "+mSiteManager);
	}
	
	/**
	 * Instantiates a new network handler.
	 *
	 * @param context the context
	 * @param looper the looper
	 * @param addr the addr
	 * @param header the header
	 * @param payload the payload
	 * @param siteManager the site manager
	 */
	public NetworkHandler(Context context, Looper looper, String addr, String header, String payload, ISiteManager siteManager) {
		// Protocol, port and method stay null here and are passed to connect() unchanged.
		super(looper);
		
		mContext = context;
		
		mAddr = addr;

		mReqHeader = header;
		mReqPayload = payload;
		
		mSiteManager = siteManager;
	}
	
	/**
	 * Start.
	 *
	 * @param listener the listener
	 */
	public void start(INetworkHandlerListener listener) {
		mListener = listener;
		// Only posts the first step. The whole exchange then runs on the looper thread.
		goNextState(STATE_CONNECT);
	}
	
	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// 0 means there is no next state. response() returns 0 to end the chain.
		int nextMsgCode = 0;
		
		switch(msg.what) {
		// Unknown codes fall into STATE_NONE and stop the chain without calling the listener.
		default:
		case STATE_NONE:
			break;
		case STATE_CONNECT:
			nextMsgCode = open();
			break;
		case STATE_SEND:
			nextMsgCode = send();
			break;
		case STATE_RECV:
			nextMsgCode = receive();
			break;
		case STATE_DISCONNECT:
			nextMsgCode = close();
			break;
		case STATE_RESPONSE:
			nextMsgCode = response();
			break;
		}
		
		// Each step is posted as a new message, so other messages on the shared looper can run
		// between steps.
		if (nextMsgCode != 0)
			goNextState(nextMsgCode);
	}
	
	/**
	 * Go next state.
	 *
	 * @param msgCode the msg code
	 */
	private void goNextState(int msgCode) {
		this.sendMessage(this.obtainMessage(msgCode));
	}
	
	/**
	 * Open.
	 *
	 * @return the int
	 */
	private int open() {
		// -100 skips connecting. close() still runs with no sync manager, then the listener gets
		// -100 and a null payload.
		if (!isConnNetwork()) {
			mError = -100;
			return STATE_DISCONNECT;
		}
		
		String commType = mSiteManager.getSyncComm();
		String sslType = mSiteManager.getSecureChannel();
		
		mSyncManager = new SyncManager(mContext, commType);

		mError = mSyncManager.connect(mProtocol, mAddr, mPort, mMethod, sslType);
		// A nonzero connect result is kept as the error code. The chain still passes through close
		// and response.
		return (mError == 0) ? STATE_SEND : STATE_DISCONNECT;
	}
	
	/**
	 * Send.
	 *
	 * @return the int
	 */
	private int send() {
		// The header string becomes the form field name and the encrypted payload its value, as
		// "name=value&" with a trailing "&".
		String sendKey = mReqHeader;
		
		byte[] cryptKey = mSiteManager.getCryptKey();
		byte[] cryptIV = mSiteManager.getCryptIV();
		
		String cryptType = mSiteManager.getCryptoComm();
		
		CryptManager cryptManager = new CryptManager(cryptType);
		
		String sendData = cryptManager.encrypt(mReqPayload, cryptKey, cryptIV);
		
		StringBuilder params = new StringBuilder();
		
		CLog.d("<<KGW>> "+mReqPayload);
		try {
			// Both parts are URL-encoded as UTF-8. An encoding failure reports -1.
			params.append(URLEncoder.encode(sendKey, "UTF-8")).append("=");
			params.append(URLEncoder.encode(sendData, "UTF-8")).append("&");				
		} catch (Exception e) {
			mError = -1;
			return STATE_DISCONNECT;
		}

		
		mError = mSyncManager.send(params.toString());
		return (mError == 0) ? STATE_RECV : STATE_DISCONNECT;
	}
	
	/**
	 * Receive.
	 *
	 * @return the int
	 */
	private int receive() {
		// A nonzero recv code passes to the listener unchanged, and the payload stays null.
		mError = mSyncManager.recv();
		CLog.d("networkHandler receive() : "+mError);
		if (mError == 0) {
			String recvData = mSyncManager.getRespPayload();
			
			byte[] cryptKey = mSiteManager.getCryptKey();
			byte[] cryptIV = mSiteManager.getCryptIV();
			
			String cryptType = mSiteManager.getCryptoComm();
			
			CryptManager cryptManager = new CryptManager(cryptType);
			
			try {
				mRespPayload = cryptManager.decrypt(recvData, cryptKey, cryptIV);
				// An empty or null decrypt result is reported like a decrypt exception: -103 with
				// "" instead of null.
				if (mRespPayload == null || mRespPayload.length() <= 0) {
					mError = -103;
					mRespPayload = "";
				}
				CLog.d("networkHandler receive() mRespPayload : "+mRespPayload);
			}
			catch(Exception e) {
				mError = -103;
				mRespPayload = "";
			}
		} 
		
		// Every path goes through close, so the connection is shut before the listener is called.
		return STATE_DISCONNECT;
	}
	
	/**
	 * Close.
	 *
	 * @return the int
	 */
	private int close() {
		// no sync manager exists when open() failed before connecting
		if (mSyncManager != null)
			mSyncManager.close();
		mSyncManager = null;
		
		return STATE_RESPONSE;
	}
	
	/**
	 * Response.
	 *
	 * @return the int
	 */
	private int response() {
		// Called once per request, on the looper thread.
		if (mListener != null)
			mListener.onResponse(mError, mRespPayload);

		return 0;
	}
	
	/**
	 * Checks if is conn network.
	 *
	 * @return true, if is conn network
	 */
	private boolean isConnNetwork() {
		// Stays false when there is no connectivity service or no active network.
		boolean bNetworkState = false;
		
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if (connectivityManager == null) {
			return bNetworkState;
		}
		
		NetworkInfo mobileNetworkInfo = connectivityManager.getActiveNetworkInfo();
		
		if (mobileNetworkInfo == null) {
			return bNetworkState;
		}
		
		boolean bIsWIFIAvailable = false;
		boolean bIsMOBILEAvailable = false;
		
		bIsWIFIAvailable = mobileNetworkInfo.isAvailable();
		bIsMOBILEAvailable = mobileNetworkInfo.isConnected();
		
		// True if the active network is either available or connected.
		bNetworkState = bIsWIFIAvailable || bIsMOBILEAvailable;
		
		return bNetworkState;
	}
	
}
