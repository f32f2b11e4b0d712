/*
 * Gives the shared site base this site's fixed connection values: a constant address, end-to-end
 * crypto off and no secure channel URL. The crypto object is made once in the constructor from the
 * key and IV fields and returned by getCryptoBase for the life of the object.
 */
package kr.co.dorvanix.coremis.site;

import android.content.Context;

import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.site.imp.LibSiteBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.CryptoBase;
import kr.co.dorvanix.coremis.corelib.util.crypto.FactoryCrypto;
import kr.co.dorvanix.coremis.request.MisNHandler;

public class MofaSite extends LibSiteBase {

    /**
     * The IV field here is spelled mCryptoIv, unlike mCryptoIV in the sibling site classes, so
     * code that names it must use this spelling.
     */
    public byte[] mCryptoKey, mCryptoIv;
    public CryptoBase mCryptoBase;

    public MofaSite(Context context) {
        super(context);

        mCryptoKey = new byte[] {};
        mCryptoIv = new byte[] {};
        // Runs after both fields are set, since create receives them as arguments.
        mCryptoBase = FactoryCrypto.create(1, mCryptoKey, mCryptoIv);
    }

    @Override
    public CryptoBase getCryptoBase() {
        return mCryptoBase;
    }

    @Override
    public NHandler getNHandler() {
        // Returns a new handler object on every call.
        return new MisNHandler(super.getContext(), this);
    }

    @Override
    public String getLibVersion() {
        return "1.0";
    }

    @Override
    public String getAddress() {
        return "https://203.0.113.11:9401";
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
