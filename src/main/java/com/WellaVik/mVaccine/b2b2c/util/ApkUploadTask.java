/*
 * Runs one HTTP request on its own thread and keeps the outcome in public fields for the caller to
 * read afterwards. run picks the path: with no PackageManager, postPayload sends the body string
 * as the whole request body; with one, uploadApk writes fixed text parts, the body, the package
 * name and then the raw bytes of that package's installed APK file. Both paths use 7000 ms connect
 * and read timeouts and catch and print every failure. On an exact 200 reply, both parse the reply
 * as JSON and keep one nested object in result. Only postPayload writes sent and responseCode. The
 * fields are plain and are written on the worker thread, so read them only after the thread has
 * finished, for example after join.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.StringLookup;
import com.solrelia.smartmedic.VLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class ApkUploadTask extends Thread {
    /**
     * Tag passed to VLog.info for every log line in this class; because it is static and public,
     * changing it affects all instances.
     */
    public static String logTag = "";
    public String body;
    public String packageName;
    public PackageManager packageManager;
    /**
     * Stays 0 unless postPayload stores a status; uploadApk reads a status but never writes this
     * field.
     */
    public int responseCode;
    /**
     * Remains null until a 200 reply arrives whose JSON holds an object under the looked-up key.
     */
    public JSONObject result;
    /**
     * Set true only in postPayload, right after the body is written and flushed; it says nothing
     * about what the server replied.
     */
    public boolean sent;
    public String url;

    /**
     * Passing a non-null PackageManager makes run take the APK upload path, so packageName must
     * then name an installed package.
     */
    public ApkUploadTask(String url, String body, String packageName, PackageManager packageManager) {
        this.packageManager = null;
        this.sent = false;
        this.url = url;
        this.body = body;
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    /**
     * Leaves packageManager null, so run takes the body-only path in postPayload.
     */
    public ApkUploadTask(String url, String body) {
        this.packageManager = null;
        this.sent = false;
        this.url = url;
        this.body = body;
    }

    public boolean isSent() {
        return this.sent;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public JSONObject getResult() {
        return this.result;
    }

    /**
     * Sends body, reads the status, and on 200 reads the whole reply into memory before parsing
     * it. The connection is released at the end whether or not any step failed.
     */
    private void postPayload() {
        URL urlObj = null;
        try {
            String urlLabel = StringLookup.lookup("");
            String urlStr = this.url;
            VLog.info(logTag, urlLabel + urlStr);
            // A malformed URL leaves urlObj null, so openConnection below throws, the exception is
            // caught, and the method ends with responseCode 0.
            urlObj = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) urlObj.openConnection();
            // A server slower than 7000 ms to connect or to send data raises an exception that the
            // surrounding catch swallows.
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);
            String requestMethod = DebugLog.xorDecode("");
            conn.setRequestMethod(requestMethod);
            String headerName = StringLookup.lookup("");
            String headerValue = DebugLog.xorDecode("");
            conn.setRequestProperty(headerName, headerValue);
            String headerName2 = StringLookup.lookup("");
            String headerValue2 = DebugLog.xorDecode("");
            conn.setRequestProperty(headerName2, headerValue2);
            String headerName3 = StringLookup.lookup("");
            String headerValue3 = DebugLog.xorDecode("");
            conn.setRequestProperty(headerName3, headerValue3);
            // doOutput must be set before getOutputStream is called, or the platform refuses to
            // open a request body.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            OutputStream out = conn.getOutputStream();
            // getBytes() uses the platform default charset, so non-ASCII text in body is encoded
            // that way.
            out.write(this.body.getBytes());
            out.flush();
            this.sent = true;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Starts at 0, so a failure to read the status is recorded as 0 rather than as any HTTP
        // code.
        int responseCode = 0;
        try {
            responseCode = conn.getResponseCode();
            String responseLabel = StringLookup.lookup("");
            VLog.info(logTag, responseLabel + responseCode);
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        this.responseCode = responseCode;
        // Only an exact 200 is read; other success codes such as 201 leave result null.
        if (responseCode == 200) {
            try {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Reads in 1024-byte chunks until read returns -1. For example, a 2500-byte reply
                // takes reads of 1024, 1024 and 452 bytes.
                while (true) {
                    int n = in.read(buf, 0, 1024);
                    if (n == -1) {
                        break;
                    }
                    baos.write(buf, 0, n);
                }
                byte[] bytes = baos.toByteArray();
                String responseStr = new String(bytes);
                String recvLabel = DebugLog.xorDecode("");
                VLog.info(logTag, recvLabel + responseStr);
                JSONObject jsonObject = new JSONObject(responseStr);
                String resultKey = StringLookup.lookup("");
                // getJSONObject throws JSONException if the key is missing or not an object; the
                // catch below then leaves result null.
                JSONObject resultObj = jsonObject.getJSONObject(resultKey);
                this.result = resultObj;
                String resultLabel = DebugLog.xorDecode("");
                VLog.info(logTag, resultLabel + this.result);
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    /**
     * Builds the request body by hand: text parts around body and packageName, then the APK bytes,
     * then two closing parts. It then reads the reply the same way as postPayload, except that it
     * neither sets sent nor stores responseCode.
     */
    private void uploadApk() {
        HttpURLConnection con = null;
        URL urlObj = null;
        try {
            String uploadLabel = DebugLog.xorDecode("");
            String urlStr = this.url;
            VLog.info(logTag, uploadLabel + urlStr);
            urlObj = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            StringLookup.lookup("");
            DebugLog.xorDecode("");
            StringLookup.lookup("");
            con = (HttpURLConnection) urlObj.openConnection();
            con.setConnectTimeout(7000);
            con.setReadTimeout(7000);
            String requestMethod = DebugLog.xorDecode("");
            con.setRequestMethod(requestMethod);
            String headerName = StringLookup.lookup("");
            String headerValue = DebugLog.xorDecode("");
            con.setRequestProperty(headerName, headerValue);
            String headerName2 = StringLookup.lookup("");
            String headerValue2 = DebugLog.xorDecode("");
            con.setRequestProperty(headerName2, headerValue2);
            String headerName3 = StringLookup.lookup("");
            String headerValue3 = DebugLog.xorDecode("");
            con.setRequestProperty(headerName3, headerValue3);
            con.setDoOutput(true);
            con.setDoInput(true);
            PackageManager manager = this.packageManager;
            // Throws NameNotFoundException if packageName is not installed; the catch at the end
            // of the block then skips the whole body.
            ApplicationInfo applicationInfo = manager.getApplicationInfo(this.packageName, 0);
            // publicSourceDir is the path of the installed APK file that other apps may read.
            String sourceDir = applicationInfo.publicSourceDir;
            String appName = (String) this.packageManager.getApplicationLabel(applicationInfo);
            // ApkScanner.scan is given the APK path before any bytes are sent; its return value is
            // not used here.
            ApkScanner.scan(sourceDir);
            new FileInputStream(sourceDir);
            // DataOutputStream.writeBytes keeps only the low byte of each char, so the text parts
            // and packageName go out correctly only if every char fits in one byte.
            DataOutputStream output = new DataOutputStream(con.getOutputStream());
            String bodyPart1 = StringLookup.lookup("");
            output.writeBytes(bodyPart1);
            String bodyPart2 = DebugLog.xorDecode("");
            output.writeBytes(bodyPart2 + this.body + StringLookup.lookup(""));
            String bodyPart3 = DebugLog.xorDecode("");
            output.writeBytes(bodyPart3);
            String bodyPart4 = StringLookup.lookup("");
            String bodyPart5 = DebugLog.xorDecode("");
            output.writeBytes(bodyPart4 + this.packageName + bodyPart5 + StringLookup.lookup(""));
            String bodyPart6 = DebugLog.xorDecode("");
            output.writeBytes(bodyPart6);
            String bodyLogLabel = StringLookup.lookup("");
            VLog.info(logTag, bodyLogLabel + this.body);
            String packageLogLabel = DebugLog.xorDecode("");
            VLog.info(logTag, packageLogLabel + this.packageName);
            // Copies the APK through a 1024-byte buffer, so the file is never held in memory as a
            // whole.
            FileInputStream inputStream = new FileInputStream(sourceDir);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                } else {
                    output.write(buffer, 0, read);
                }
            }
            String bodyPart7 = StringLookup.lookup("");
            output.writeBytes(bodyPart7);
            String bodyPart8 = DebugLog.xorDecode("");
            output.writeBytes(bodyPart8);
            inputStream.close();
            output.flush();
            // Closing the output ends the request body; getResponseCode below then waits for the
            // server's reply.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int responseCode = 0;
        try {
            responseCode = con.getResponseCode();
            String responseLabel = StringLookup.lookup("");
            VLog.info(logTag, responseLabel + responseCode);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (responseCode == 200) {
            try {
                InputStream in = con.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                while (true) {
                    int n = in.read(buf, 0, 1024);
                    if (n == -1) {
                        break;
                    }
                    baos.write(buf, 0, n);
                }
                byte[] bytes = baos.toByteArray();
                String resultStr = new String(bytes);
                JSONObject jsonObject = new JSONObject(resultStr);
                String resultKey = DebugLog.xorDecode("");
                JSONObject resultObj = jsonObject.getJSONObject(resultKey);
                this.result = resultObj;
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        if (con != null) {
            con.disconnect();
        }
    }

    @Override
    public void run() {
        // A null PackageManager, whichever constructor was used, selects the body-only path.
        PackageManager packageManager = this.packageManager;
        if (packageManager == null) {
            postPayload();
        } else {
            uploadApk();
        }
    }
}
