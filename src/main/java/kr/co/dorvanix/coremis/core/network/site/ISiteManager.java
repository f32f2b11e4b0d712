package kr.co.dorvanix.coremis.core.network.site;

/**
 * Connection settings of one site for the core network stack.
 */
public interface ISiteManager {

	/** e.g. "http://" */
	public String getReqProtocol();

	public String getReqHost();

	public String getReqPort();

	/** Simple name of the ISyncManager class in core.network.sync.comm */
	public String getSyncComm();

	/** Secure-channel URL for SyncEldeLor, or null */
	public String getSecureChannel();

	public byte[] getCryptKey();

	public byte[] getCryptIV();

	/** CryptManager type name */
	public String getCryptoComm();
}
