/*
 * Sends a string as an HTTPS POST body and reads the text reply, following the same connect, send,
 * recv and close order on the shared mHttps field. Before each connection it installs a
 * process-wide default socket factory whose trust manager hands server chains to the platform
 * default one. It also sets a hostname verifier that requires the host to match the one recorded
 * by connect. That recorded host lives in a static field, so every instance and the static
 * verifier share the value from the most recent connect.
 */
package kr.co.dorvanix.coremis.core.network.sync.comm;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import kr.co.dorvanix.coremis.core.network.sync.ISyncManager;
import kr.co.dorvanix.coremis.corelib.util.CLog;

public class SyncHttps implements ISyncManager {

    public static final int INET4ADDRESS = 4;
    public static final int INET6ADDRESS = 6;
    public final int MAX_TIME_OUT = 10000;
    public HttpsURLConnection mHttps = null;
    /**
     * Static so the static verifier can read it. Each connect overwrites it, so concurrent
     * instances see the latest value.
     */
    public static String cHost;
    public String mResponse = "";

    public SyncHttps() {

    }

    @Override
    public int connect(String host_addr, String secure_addr) {

        int ret = 0;

        try {
            // A value with a colon is parsed as a URL to keep only its host; otherwise the whole
            // string is stored.
            if (host_addr.contains(":")) {
                cHost = new URL(host_addr).getHost();
            } else {
                cHost = host_addr;
            }
            URL url = new URL(host_addr);

            // Must come before openConnection, since a new HttpsURLConnection takes the default
            // socket factory when it is created.
            trustAllHosts();
            mHttps = (HttpsURLConnection) url.openConnection();
            mHttps.setHostnameVerifier(DO_NOT_VERIFY);
            mHttps.setUseCaches(false);
            mHttps.setDoInput(true);
            mHttps.setDoOutput(true);
            mHttps.setConnectTimeout(MAX_TIME_OUT);
            mHttps.setReadTimeout(MAX_TIME_OUT);
            mHttps.setRequestMethod("POST");
            mHttps.connect();

        } catch (Exception e) {
            // Cleared on failure, so a later send or recv fails with -102 or -103.
            mHttps = null;
            e.printStackTrace();

            ret = -105;
        }

        return ret;
    }

    @Override
    public int connect(String protocol, String host_addr, String port, String method, String  secure_addr) {

        URL url = null;
        int ret = 0;

        cHost = host_addr;

        CLog.d("protocol0 :: " + protocol);
        CLog.d("host_addr0 :: " + host_addr);
        CLog.d("port0 :: " + port);
        CLog.d("method0 :: " + method);
        CLog.d("secure_addr :: " + secure_addr);

        host_addr = host_addr.replace("https://", "");
        host_addr = host_addr.replace(":9401", "");

        if (host_addr == null || host_addr.length() <= 0){
            return -100;
        }

        String destUrl = protocol + host_addr + ":" + port + method;

        CLog.d("protocol :: " + protocol);
        CLog.d("host_addr :: " + host_addr);
        CLog.d("port :: " + port);
        CLog.d("method :: " + method);

        try {

            CLog.e("https URL >> " + destUrl);

            url = new URL(destUrl);

            trustAllHosts();
            mHttps = (HttpsURLConnection) url.openConnection();
            mHttps.setHostnameVerifier(DO_NOT_VERIFY);
            mHttps.setUseCaches(false);
            mHttps.setDoInput(true);
            mHttps.setDoOutput(true);
            mHttps.setConnectTimeout(MAX_TIME_OUT);
            mHttps.setReadTimeout(MAX_TIME_OUT);
            mHttps.setRequestMethod("POST");
            mHttps.connect();

        } catch (Exception e) {
            mHttps = null;
            e.printStackTrace();

            ret = -105;
        }

        return ret;
    }

    @Override
    public int send(String data) {

        int ret = 0;

        DataOutputStream dos = null;

        try {

            dos = new DataOutputStream(mHttps.getOutputStream());
            dos.write(data.getBytes());
            dos.flush();

        } catch (Exception e) {
            e.printStackTrace();

            ret = -102;
        } finally {
            try {
                dos.close();
            } catch (Exception e) {

            }
        }

        return ret;
    }

    @Override
    public int recv() {

        int ret = 0;

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(mHttps.getInputStream()));
            String temp = null;

            while ((temp = bufferedReader.readLine()) != null) {

                stringBuilder.append(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();

            ret = -103;
        } finally {

            try {
                bufferedReader.close();
            } catch (Exception e) {

            }
        }

        // Lines are joined without breaks and trimmed. The field is set even after a failed read.
        mResponse = stringBuilder.toString().trim();

        return ret;
    }

    @Override
    public int close() {

        try {

            if(mHttps != null) {

                mHttps.disconnect();
            }

        } catch (Exception ex) {

            ex.printStackTrace();
        }

        // Cleared whether or not disconnect succeeds, and close always returns 0.
        mHttps = null;

        return 0;
    }

    @Override
    public String getRespPayload() {

        return mResponse;
    }

    /**
     * Replaces the default SSL socket factory for all later HttpsURLConnection instances in the
     * process, not only this one. Errors while building the context are ignored, which leaves the
     * previous default in place.
     */
    private void trustAllHosts() {

        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                try {
                    // A null key store makes the factory use the platform's default trust store.
                    // The first X509 trust manager it offers decides, and its CertificateException
                    // propagates unchanged.
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init((KeyStore) null);
                    for (TrustManager tm : tmf.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                            return;
                        }
                    }
                } catch (CertificateException e) {
                    throw e;
                } catch (GeneralSecurityException e) {
                    // Other setup errors are wrapped so that the method still throws only
                    // CertificateException.
                    throw new CertificateException(e);
                }
                // Reached only when the factory offers no X509 trust manager, which rejects the
                // chain.
                throw new CertificateException("No default X509TrustManager");
            }
        }};

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // ignored
        }
    }

    public static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {

        public boolean verify(String hostname, SSLSession session) {

            // Accepts only when the session host appears as a substring of cHost and the platform
            // default verifier also accepts it. Both must hold, so a mismatch on either returns
            // false and the connection fails.
            if (cHost.contains(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                CLog.d(hostname + "::" + cHost);
                return true;
            } else {
                CLog.d("false::" + hostname + "::" + cHost);
                return false;
            }
        }
    };
}
