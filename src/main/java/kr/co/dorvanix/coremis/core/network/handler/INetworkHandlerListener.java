package kr.co.dorvanix.coremis.core.network.handler;

/**
 * The listener interface for receiving the result of a NetworkHandler request.
 */
public interface INetworkHandlerListener {
	
	/**
	 * On response.
	 *
	 * @param error the error
	 * @param resp the resp
	 */
	public void onResponse(int error, String resp);
}
