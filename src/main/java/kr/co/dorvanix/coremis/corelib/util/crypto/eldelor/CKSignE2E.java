/*
 * Sends one request over an encrypted channel. request opens a SecChannelWeb session against a
 * verify server and encrypts the payload with it. It then posts the payload as a form field to an
 * API server with the stored cookie, and decrypts the reply with the same session. The channel
 * object is reused across calls, but each call opens and closes its own session.
 */
package kr.co.dorvanix.coremis.corelib.util.crypto.eldelor;

import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.others.E2E_Connection;
import com.eldelor.wizsign.sdk.SecChannelWeb;

import java.net.URLEncoder;

/**********************************************************************************************************************
 *
 * \brief     EldeLor E2E 통신
 *
 **********************************************************************************************************************/

public class CKSignE2E
{
    /**********************************************************************************************************************
     * 변수
     **********************************************************************************************************************/
    public SecChannelWeb m_oSecChannelWeb = null;                            // EldeLor E2E 암호화 고유 객체
    public final String CERTIFICATE_DN    = "CN=applet3,OU=pki,DC=pki,DC=ksign,DC=com";   // EldeLor 인증서 dn
    public final String ENCODING_UTF8     = "UTF-8";
    /**
     * Regex for a literal plus. URLEncoder turns spaces into '+', and REPLACEMENT_1 rewrites each
     * one as %20, so "a b" is sent as "a%20b".
     */
    public final String REQULAREXPRESSION_1 = "\\+";
    public final String REPLACEMENT_1       = "%20";
    /**
     * Form field name put before the encoded ciphertext, giving a body such as data=abc%3D.
     */
    public final String PARAM_DATA          = "data=";

    /**********************************************************************************************************************
     * 생성자
     **********************************************************************************************************************/
    public CKSignE2E()
    {
    }

    /**********************************************************************************************************************
     * \brief EldeLor 보안 세션을 열고, 데이터를 암호화하여 전송한 뒤 응답 데이터를 복호화한다.
     * \param  strVerifyURL : 검증 서버 주소
     * \param  strApiURL : API Receiver Server(서버 API 서비스) 주소
     * \param  strSendData : API Send Receiver 전송 Data
     * \return String : 복호화된 응답 data ( 세션 실패 또는 응답 없음 시 null )
     **********************************************************************************************************************/
    public String request(String strVerifyURL, String strApiURL, String strSendData) throws Exception
    {
        // Stays null unless the session opens and the server returns at least one byte.
        String retData = null;
        if (m_oSecChannelWeb == null)
        {
            m_oSecChannelWeb = new SecChannelWeb();
        }

        m_oSecChannelWeb.isOpenSession();
        // A false result skips the request entirely and returns null.
        if (m_oSecChannelWeb.openSession(app.integrity.AppContextHolder.context, strVerifyURL, null, false, CERTIFICATE_DN) == true)
        {
            try
            {
                // URLEncoder turns a '+' in the ciphertext into %2B, so the replaceAll only
                // touches '+' made from spaces.
                String enc_send_data = URLEncoder.encode(m_oSecChannelWeb.doEncrypt(strSendData), ENCODING_UTF8).replaceAll(REQULAREXPRESSION_1,REPLACEMENT_1);
                String v_data        = PARAM_DATA + enc_send_data;
                String cookie = CookieManager.getInstance().getCookie();
                byte[] byRecData = new E2E_Connection().request(strApiURL,v_data,cookie);

                if (byRecData != null && byRecData.length > 0)
                {
                    // Converted with the platform default charset before doDecrypt.
                    String enc_rec_data = new String(byRecData);
                    retData = m_oSecChannelWeb.doDecrypt(enc_rec_data);
                }
            }
            finally
            {
                // Runs even when a step throws, so the exception reaches the caller only after the
                // session is closed.
                m_oSecChannelWeb.closeSession();
            }
        }

        return retData;
    }
}
