package kr.co.dorvanix.coremis.core.network.site;

import android.content.Context;

import java.net.URL;

import kr.co.dorvanix.coremis.core.crypt.CryptManager;
import kr.co.dorvanix.coremis.corelib.site.imp.LibSiteBase;
import kr.co.dorvanix.coremis.site.FactoryMisSite;

/**
 * The core network stack's view of a business site (FactoryMisSite): protocol, host and port
 * come from the site's address, the payload cipher is SEED-CBC with the site's key and IV, and
 * the comm class follows the site's network type (2 = E2E channel) and scheme.
 */
public class SiteManager implements ISiteManager {
	public LibSiteBase mSite;
	public String mProtocol = "";
	public String mHost = "";
	public String mPort = "";

	public SiteManager(Context context, int siteType) {
		mSite = FactoryMisSite.createMisSite(context, siteType);
		try {
			URL url = new URL(mSite.getAddress());
			mProtocol = url.getProtocol() + "://";
			mHost = url.getHost();
			mPort = String.valueOf(url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
		} catch (Exception e) {
			// no usable address: host stays empty and the connection fails
		}
	}

	@Override
	public String getReqProtocol() {
		return mProtocol;
	}

	@Override
	public String getReqHost() {
		return mHost;
	}

	@Override
	public String getReqPort() {
		return mPort;
	}

	@Override
	public String getSyncComm() {
		if (mSite != null && mSite.getNetworkType() == 2) {
			return "SyncEldeLor";
		}
		return "https://".equals(mProtocol) ? "SyncHttps" : "SyncHttp";
	}

	@Override
	public String getSecureChannel() {
		return mSite == null ? null : mSite.getSecChannelUrl();
	}

	@Override
	public byte[] getCryptKey() {
		return mSite == null ? null : mSite.getCryptoBase().getKey();
	}

	@Override
	public byte[] getCryptIV() {
		return mSite == null ? null : mSite.getCryptoBase().getIv();
	}

	@Override
	public String getCryptoComm() {
		return CryptManager.CRYPT_SEED;
	}
}
