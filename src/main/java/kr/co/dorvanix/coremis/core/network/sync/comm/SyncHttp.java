/*
 * Sends a string as a plain HTTP POST body and reads the text reply. connect opens and configures
 * the connection, send writes the body, recv reads the reply into mResponse, and close
 * disconnects. All four share mHttp, so they must run in that order on one instance. Failures come
 * back as negative codes, not exceptions.
 */
package kr.co.dorvanix.coremis.core.network.sync.comm;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.dorvanix.coremis.core.network.sync.ISyncManager;
import kr.co.dorvanix.coremis.corelib.util.CLog;

public class SyncHttp implements ISyncManager {

    /**
     * Applied as both the connect timeout and the read timeout, in milliseconds.
     */
    public final int MAX_TIME_OUT = 10000;
    public HttpURLConnection mHttp = null;
    /**
     * Starts empty, so getRespPayload returns "" before any recv.
     */
    public String mResponse = "";

    public SyncHttp() {

    }

    @Override
    public int connect(String host_addr, String secure_addr) {

        int ret = 0;

        try {
            URL url = new URL(host_addr);
            mHttp = (HttpURLConnection) url.openConnection();
            mHttp.setUseCaches(false);
            mHttp.setDoInput(true);
            mHttp.setDoOutput(true);
            mHttp.setConnectTimeout(MAX_TIME_OUT);
            mHttp.setReadTimeout(MAX_TIME_OUT);
            mHttp.setRequestMethod("POST");
            mHttp.connect();

        } catch (Exception e) {
            ret = -104;
        }

        return ret;
    }

    @Override
    public int connect(String protocol, String host_addr, String port, String method, String secure_addr) {

        // Starts as the failure code and becomes 0 only after connect succeeds. Exceptions are
        // swallowed, so any failure returns -104.
        int ret = -104;

        host_addr = host_addr.replace("https://", "");
        host_addr = host_addr.replace(":9401", "");

        String destUrl = protocol + host_addr + ":" + port + method;

        try {

            CLog.e("http URL >> " + destUrl);

            URL url = new URL(destUrl);
            mHttp = (HttpURLConnection) url.openConnection();
            mHttp.setUseCaches(false);
            mHttp.setDoInput(true);
            mHttp.setDoOutput(true);
            mHttp.setConnectTimeout(MAX_TIME_OUT);
            mHttp.setReadTimeout(MAX_TIME_OUT);
            mHttp.setRequestMethod("POST");
            mHttp.connect();

            ret = 0;

        } catch (Exception e) {
        }

        return ret;
    }

    @Override
    public int send(String data) {

        int ret = 0;

        DataOutputStream dos = null;

        try {

            dos = new DataOutputStream(mHttp.getOutputStream());
            // getBytes uses the platform default charset. If connect failed, mHttp is null and the
            // resulting exception yields -102.
            dos.write(data.getBytes());
            dos.flush();

        } catch (Exception e) {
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

            bufferedReader = new BufferedReader(new InputStreamReader(mHttp.getInputStream()));
            String temp = null;

            // readLine drops line breaks, so a multi-line reply is joined into one string.
            while ((temp = bufferedReader.readLine()) != null) {

                stringBuilder.append(temp);
            }

        } catch (Exception ex) {

            ret = -103;
        } finally {

            try {

                bufferedReader.close();
            } catch (Exception e) {

            }
        }

        // Runs even after a read failure, so mResponse then holds whatever was read before the
        // failure, possibly nothing.
        mResponse = stringBuilder.toString().trim();

        return ret;
    }

    @Override
    public int close() {

        try {

            if(mHttp != null) {

                mHttp.disconnect();

                mHttp = null;
            }

        } catch (Exception ex) {

        }

        return 0;
    }

    @Override
    public String getRespPayload() {

        return mResponse;
    }
}
