package kr.co.dorvanix.coremis.core.network;

import android.content.Context;

/**
 * Each request returns at once. Its result comes later through the listener given to the
 * implementation, on a background thread.
 */
public interface INetworkManager {
	
	/**
	 * req auth.
	 *
	 * @param context the context
	 */
	public void reqAuth(Context context);

	/**
	 * Reports a policy break.
	 *
	 * @param context the context
	 * @param code the result code
	 * @param errorMessage the result message
	 */
	public void policyBreak(Context context, int code, String errorMessage);
	
	/**
	 * Requests the key pad pattern.
	 *
	 * @param context the context
	 */
	public void reqKeyPadPattern(Context context);
}
