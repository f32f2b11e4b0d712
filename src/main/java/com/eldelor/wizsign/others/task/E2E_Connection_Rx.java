/*
 * Sends one form-encoded POST with a caller-supplied body and cookie, and returns the response
 * body as bytes. request() runs the Callable in EnvelopedCall on RxJava's io scheduler and blocks
 * until it finishes. The Callable opens an HTTP or HTTPS connection, writes the body, and on
 * status 200 collects Set-Cookie values and reads the body. Any failure, a non-200 status or an
 * empty body yields null from request(). Collected cookies build up in an instance field and are
 * handed to the shared CookieManager.
 */
package com.eldelor.wizsign.others.task;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.others.CookieManager;
import com.eldelor.wizsign.sdk.EldelorCmpTask.HttpsClient2;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class E2E_Connection_Rx {
    /**
     * Grows across calls on the same instance, because each 200 response appends its cookies to
     * whatever is already here.
     */
    public String cookies = "";

    /**
     * URL, form body and Cookie header value for the request. Each is fixed at construction and
     * read by the Callable.
     */
    public String connectURL = null;
    public String param = null;
    public String cookie = null;

    public E2E_Connection_Rx( String _URL, String _PARAM, String _Cookie )
    {
        connectURL = _URL;
        param = _PARAM;
        cookie = _Cookie;
    }

    /**
     * Blocks the calling thread until the worker finishes. Exceptions are swallowed, so callers
     * cannot tell a thrown error from a null body or a non-200 reply.
     */
    public byte[] request()
    {
        byte[] rValue = null;
        Callable<byte[]> mWorker = EnvelopedCall;

        // subscribeOn moves the network call to an io thread. The caller still waits, but the
        // socket work itself does not run on the caller's thread.
        Observable<byte[]> observable = Observable.fromCallable(mWorker)
                .subscribeOn(Schedulers.io());

        try
        {
            rValue = observable.blockingFirst();
        }catch ( Exception ee)
        {
        }

        return rValue;
    }



    ///////////////////RXJava//////////////////
    public Callable<byte[]> EnvelopedCall = new Callable<byte[]>() {
        @Override
        public byte[] call() throws Exception
        {
            byte[] resValue = null;
            HttpURLConnection connURLConn = null;

            try
            {
                // A null or malformed connectURL throws here. It is not an IOException, so it
                // reaches the generic catch and is rethrown with the error suffix; request() then
                // returns null.
                URL url = new URL( connectURL );
                boolean isHTTPS = HttpsClient2.isHttps(url);

                if( isHTTPS == true )
                {
                    //Connection 클래스를 활용한 SSL connection 설정
                    Connection  conn = new Connection();
                    conn.setDefaultHttpsURLConnection();

                    // Both branches configure the connection identically. Only the HTTPS branch
                    // first sets up the Connection helper and casts to HttpsURLConnection.
                    connURLConn = (HttpsURLConnection)url.openConnection();

                    connURLConn.setRequestMethod("POST");
                    connURLConn.setDoOutput(true);
                    // Connecting and each read are limited to 30 seconds.
                    connURLConn.setConnectTimeout(30000);
                    connURLConn.setReadTimeout(30000);
                    connURLConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // param must be non-null. A null here throws NullPointerException, which ends
                    // in the generic catch.
                    connURLConn.setRequestProperty("Content-Length", "" + Integer.toString( param.getBytes().length ) );
                    // Redirects are not followed, so a 3xx reply fails the HTTP_OK check and the
                    // result is null.
                    connURLConn.setInstanceFollowRedirects( false );
                    connURLConn.setRequestProperty("Cookie", cookie );

                    //Connect to your WebService...
                    connURLConn.connect();

                    DataOutputStream wr = new DataOutputStream( connURLConn.getOutputStream());

                    wr.writeBytes(param);
                    wr.close();
                }
                else
                {

                    connURLConn = (HttpURLConnection)url.openConnection();

                    connURLConn.setRequestMethod("POST");
                    connURLConn.setDoOutput(true);
                    connURLConn.setConnectTimeout(30000);
                    connURLConn.setReadTimeout(30000);
                    connURLConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connURLConn.setRequestProperty("Content-Length", "" + Integer.toString( param.getBytes().length ) );
                    connURLConn.setInstanceFollowRedirects( false );
                    connURLConn.setRequestProperty("Cookie", cookie );

                    //Connect to your WebService...
                    connURLConn.connect();

                    DataOutputStream wr = new DataOutputStream( connURLConn.getOutputStream());

                    wr.writeBytes(param);
                    wr.close();

                }

                //Receive data from webservice...
                if(connURLConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Check for a cookie, if yes, store it,
                    Map<String,List<String>> headerFields = connURLConn.getHeaderFields();


                    Set<String> headerFieldsSet = headerFields.keySet();
                    if( headerFieldsSet.contains("Set-Cookie") )
                    {
                        // Example: two headers "a=1" and "b=2" on a fresh instance make cookies
                        // "a=1,b=2,", trailing comma included.
                        Iterator cookieIterator = ((List)headerFields.get("Set-Cookie")).iterator();

                        while(cookieIterator.hasNext()) {
                            String cookie = (String)cookieIterator.next();
                            cookies = cookies + cookie + ",";
                        }


                        CookieManager.getInstance().setCookie(cookies);
                    }

                    // getHeaderFieldInt returns the default 0 when the header is missing or not a
                    // number, which sends the read down the read-to-end path.
                    int length = connURLConn.getHeaderFieldInt("Content-Length", 0);

                    DataInputStream dis = new DataInputStream(connURLConn.getInputStream());


                    // Lengths below 1 use the read-to-end path. If that yields zero bytes, the
                    // method returns null, and the finally block still disconnects.
                    if (length < 1) {
                        // With no length, the body is read until the stream ends. If it is
                        // empty, null is returned.
                        byte[] tt = Connection.readAll(dis);
                        int realSize = tt.length;

                        if (realSize < 1) {
                            dis.close();
                            return null;
                        } else {
                            resValue = new byte[realSize];
                            System.arraycopy(tt, 0, resValue, 0, realSize);
                        }
                    } else {
                        // A declared length is trusted: exactly that many bytes are read, and
                        // extra bytes after it are ignored.
                        resValue = readFixedLength(dis, length);
                    }
                    dis.close();
                }

            } catch (IOException e) {
                // IOExceptions, including a timeout or an early end of stream, are printed and not
                // rethrown. resValue stays null unless it was already filled.
                e.printStackTrace();
            } catch (Exception e) {
                e.getStackTrace();
                // Any other exception is rethrown with the "_ERR_REQUEST_E2ECONNECT" suffix on its
                // message. request() catches it and returns null.
                throw new Exception(e.getMessage()+", _ERR_REQUEST_E2ECONNECT");
            } finally {
                // Runs on every path, including the early return of null, so the connection is
                // always released.
                if (connURLConn != null)
                    connURLConn.disconnect();
            }

            return resValue;
        }
    };

    /**
     * Reads exactly length bytes in chunks of at most 8192. For example, 20000 bytes takes reads
     * of up to 8192, 8192 and 3616. The initial buffer is capped at 8192, so a large declared
     * length does not allocate up front. Running out of stream early throws EOFException.
     */
    private byte[] readFixedLength(DataInputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buf = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int read = in.read(buf, 0, Math.min(buf.length, remaining));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }
}
