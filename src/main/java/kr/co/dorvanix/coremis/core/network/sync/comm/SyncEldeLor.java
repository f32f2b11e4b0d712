/*
 * Sends requests through an encrypted session from the secure-channel SDK. connect opens the
 * session and records the target URL, send encrypts and posts the data and keeps the raw reply,
 * recv decrypts that reply, and getRespPayload returns the result. Calls must follow that order,
 * since send needs the session from connect and recv reads the bytes stored by send; close ends
 * the session.
 */
package kr.co.dorvanix.coremis.core.network.sync.comm;

import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.others.E2E_Connection;
import com.eldelor.wizsign.sdk.SecChannelWeb;

import java.net.URLEncoder;

import kr.co.dorvanix.coremis.core.network.sync.ISyncManager;

public class SyncEldeLor implements ISyncManager {

    public final String CERTIFICATE_DN = "CN=applet3,OU=pki,DC=pki,DC=ksign,DC=com";
    public final String ENCODING_UTF8 = "UTF-8";
    public final String REQULAR_EXPRESSION = "\\+";
    public final String REPLACEMENT = "%20";
    public final String PARAM_DATA = "data=";

    public SecChannelWeb mSecChannelWeb = null;
    public String mSecureAddr = null;
    public byte[] mRespPayload = null;
    public String mResponse = null;
    public String mAddr = null;

    public SyncEldeLor() {

    }

    @Override
    public int connect(String host_addr, String secure_addr) {

        int ret = 0;
        boolean bSessicon = false;

        mAddr = host_addr;
        mSecureAddr = secure_addr;

        mSecChannelWeb = new SecChannelWeb();

        try {

            // A false result and an exception both lead to -105. The session handle stays assigned
            // either way, so close can still be called.
            bSessicon = mSecChannelWeb.openSession(app.integrity.AppContextHolder.context, mSecureAddr, null, false, CERTIFICATE_DN);

        } catch (Exception ex) {

            bSessicon = false;
            ex.printStackTrace();
        }

        if (bSessicon == false)
            ret = -105;

        return ret;
    }

    @Override
    public int connect(String protocol, String host_addr, String port, String method, String secure_addr) {

        int ret = 0;
        boolean bSessicon = false;

        mAddr = protocol + host_addr + ":" + port + method;
        mSecureAddr = secure_addr;

        mSecChannelWeb = new SecChannelWeb();

        try {

            bSessicon = mSecChannelWeb.openSession(app.integrity.AppContextHolder.context, mSecureAddr, null, false, CERTIFICATE_DN);
        } catch (Exception ex) {

            bSessicon = false;
            ex.printStackTrace();
        }

        if (bSessicon == false)
            ret = -105;

        return ret;
    }

    @Override
    public int send(String data) {

        String cookie = CookieManager.getInstance().getCookie();
        E2E_Connection connection = new E2E_Connection();

        try {

            String encryptData = mSecChannelWeb.doEncrypt(data);
            // URLEncoder turns spaces into "+" and literal plus signs into "%2B", so this
            // replacement only rewrites spaces as "%20" before the value is posted as the data
            // form field.
            encryptData = URLEncoder.encode(encryptData, ENCODING_UTF8).replaceAll(REQULAR_EXPRESSION, REPLACEMENT);

            mRespPayload = connection.request(mAddr, PARAM_DATA + encryptData, cookie);

        } catch (Exception ex) {
            ex.printStackTrace();
            return -102;
        }

        return 0;
    }

    @Override
    public int recv() {

        try {

            // An empty or missing reply leaves mResponse as it was, so getRespPayload can return
            // an earlier result or null.
            if(this.mRespPayload != null && this.mRespPayload.length > 0)
                mResponse = mSecChannelWeb.doDecrypt(new String(this.mRespPayload));

        } catch (Exception ex) {

            ex.printStackTrace();

            return -103;
        }

        return 0;
    }

    @Override
    public int close() {

        try {

            mSecChannelWeb.closeSession();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            // Cleared in finally so the handle is dropped even when closing fails. A later send
            // then fails with -102 until connect runs again.
            this.mSecChannelWeb = null;
        }

        return 0;
    }

    @Override
    public String getRespPayload() {

        return mResponse;
    }
}
