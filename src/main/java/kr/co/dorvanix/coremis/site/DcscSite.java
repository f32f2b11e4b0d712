/*
 * Describes one business site to the shared site base: its crypto object, request handler, server
 * address and fixed flags. The constructor reads the key and IV from stored settings and passes
 * them to FactoryCrypto, so the crypto object is built once per instance and getCryptoBase returns
 * it unchanged.
 */
package kr.co.dorvanix.coremis.site;

import android.content.Context;

import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.site.imp.LibSiteBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.FactoryCrypto;
import kr.co.dorvanix.coremis.request.MisNHandler;

public class DcscSite extends LibSiteBase {

    /**
     * Assigning new arrays to these fields after construction does not rebuild mCryptoBase, which
     * keeps whatever it was created with.
     */
    public byte[] mCryptoKey, mCryptoIV;
    public CryptoBase mCryptoBase;

    public DcscSite(Context context) {
        super(context);
        mCryptoKey = getSettingBytes("coremis.site.key");
        mCryptoIV = getSettingBytes("coremis.site.iv");
        mCryptoBase = FactoryCrypto.create(1, mCryptoKey, mCryptoIV);
    }

    @Override
    public CryptoBase getCryptoBase() {
        return mCryptoBase;
    }

    @Override
    public NHandler getNHandler() {
        // Builds a fresh MisNHandler on every call rather than caching one, handing it this site.
        return new MisNHandler(super.getContext(), this);
    }

    @Override
    public String getLibVersion() {
        return "1.0";
    }

    @Override
    public String getAddress() {
        return getSetting("coremis.site.address", "https://site1.example");
    }

    @Override
    public boolean isE2ECrypto() {
        return false;
    }

    @Override
    public String getSecChannelUrl() {
        return null;
    }

    @Override
    public int getNetworkType() {
        return 1;
    }
}
