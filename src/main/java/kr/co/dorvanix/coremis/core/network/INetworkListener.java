package kr.co.dorvanix.coremis.core.network;

/**
 * The Interface INetworkListener.
 */
public interface INetworkListener {
	
	/**
	 * On resp result.
	 *
	 * @param libReturn the lib return
	 * @param resp_msg the resp_msg
	 */
	public void onRespResult(int libReturn, String resp_msg);
	
}
