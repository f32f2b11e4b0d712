package kr.co.dorvanix.coremis.corelib.site.imp;

import android.content.Context;

import org.bouncycastle.util.encoders.Hex;

import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;

/**
 * A business site of the secure keyboard (see site.FactoryMisSite).
 */
public abstract class LibSiteBase extends SiteBase {
	public Context mContext;

	public LibSiteBase(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * A site setting, read from the system property of that name, or def when unset.
	 */
	public static String getSetting(String name, String def) {
		return System.getProperty(name, def);
	}

	/**
	 * A site setting given as hex text (a key or IV); an empty array when unset or not hex.
	 */
	public static byte[] getSettingBytes(String name) {
		try {
			return Hex.decode(System.getProperty(name, ""));
		} catch (Exception e) {
			return new byte[] {};
		}
	}

	@Override
	public abstract CryptoBase getCryptoBase();

	public abstract NHandler getNHandler();

	public abstract String getLibVersion();

	@Override
	public abstract String getAddress();

	public abstract boolean isE2ECrypto();

	@Override
	public abstract String getSecChannelUrl();

	@Override
	public abstract int getNetworkType();
}
