package kr.co.dorvanix.coremis.corelib.site.imp;

import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;

/**
 * What the network layer needs from a site: its address, its secure-channel URL, its cipher and
 * its network type (FactoryNetworkBase: 1 = plain HTTP form post, 2 = E2E channel).
 */
public abstract class SiteBase {

	public abstract String getAddress();

	public abstract String getSecChannelUrl();

	public abstract CryptoBase getCryptoBase();

	public abstract int getNetworkType();
}
