/*
 * Performs the certificate export exchange as a Callable run through RxJava, with the server
 * certificate path, URL, payload and auth number fixed at construction. ExportJobreturn runs
 * certexportJob on an I/O scheduler thread and blocks the caller until it yields a Boolean. The
 * job clears errMsg and resultResmsg at the start of each call, so both fields describe only the
 * latest run. resultResmsg ends up holding the server's message when one came back, and otherwise
 * the error message.
 */
package com.eldelor.wizsign.others.task;

import android.content.Context;
import android.os.PowerManager;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.SignManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import eldelor.jce.util.Base64;

public class CertExportTaskRx {

    public Context mContext;
    public String data = null;
    public String authnum = null;
    public String errMsg = null;
    public PowerManager.WakeLock mWakeLock;
    public String serCertUrl = null;
    public String serUrl = null;
    public String resultResmsg = null;

    public CertExportTaskRx(Context _context, String _serCertUrl, String _serUrl, String _data, String _authunm) {
        mContext = _context;
        this.serCertUrl = _serCertUrl;
        this.serUrl = _serUrl;
        this.data = _data;
        this.authnum = _authunm;
    }

    public Callable<Boolean> certexportJob = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {

            boolean result = false;
            errMsg = null;
            resultResmsg = null;

            String responseResult = null;
            try {
                Connection communicator = new Connection();

                // If any of the four inputs is null, the request is skipped and the job returns
                // false with no error set.
                if (serCertUrl != null && serUrl != null && data != null && authnum != null) {
                    String prm = null;

                    try {
                        // Any failure while enveloping or posting is reported as a connection
                        // error, and the original cause is dropped.
                        prm = "encdata=" + SignManager.NewdoEnvelopeData(serCertUrl, data, false);
                        responseResult = communicator.communicateGeneralHttpPost(serUrl, prm);
                    } catch (Exception e) {
                        throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                    }

                    if (responseResult == null || responseResult.length() < 1)
                        throw new Exception("_ERR_getCertFromServer_CONNECTION_ERROR");
                    try {
                        byte[] encode = Base64.decode(responseResult);
                        String decDataStr = new String(encode);
                        String split[] = decDataStr.split("&");
                        // The -1 limit keeps an empty code as "", so it fails the length check
                        // below instead of throwing on index 1.
                        String resTmp[] = split[0].split("=", -1);
                        String msgTmp[] = split[1].split("=");

                        if (resTmp[0].equalsIgnoreCase("rescode")) {
                            if (resTmp[1] == null || resTmp[1].length() < 1)
                                throw new Exception("_ERR_exportCertFromMobile_EXPORT_CERT_ERROR");
                            // Example: "rescode=00&resmsg=ok" gives true, while
                            // "rescode=07&resmsg=denied" stores "denied" and then fails with an
                            // export error.
                            if (resTmp[1].equalsIgnoreCase("00")) {
                                result = true;
                            } else {
                                if (msgTmp[0].equalsIgnoreCase("resmsg") && msgTmp[1] != null)
                                    resultResmsg = msgTmp[1];
                                throw new Exception("_ERR_exportCertFromMobile_EXPORT_CERT_ERROR");
                            }
                        } else {
                            throw new Exception("_ERR_exportCertFromMobile_DECRYPTION_FAIL");
                        }
                    } catch (Exception e) {
                        // Only the message survives, so an exception without one leaves errMsg and
                        // resultResmsg null.
                        throw new Exception(e.getMessage());
                    }
                }
            } catch (Exception e) {
                errMsg = e.getMessage();
            } finally {
                // An error message fills resultResmsg when the server gave no message, so callers
                // read one field for the failure reason.
                if (errMsg != null && resultResmsg == null) {
                    resultResmsg = errMsg;
                }
            }

            return result;
        }
    };

    public boolean ExportJobreturn() {

        boolean result = false;

        try {
            // blockingFirst waits on the calling thread, so calling this from the main thread
            // stalls it until the reply is handled.
            result = Observable.fromCallable(certexportJob)
                    .subscribeOn(Schedulers.io())
                    .blockingFirst();
        } catch (Exception e) {

        }

        // The job catches its own exceptions, so false here usually means a failed export, and the
        // reason is read from resultResmsg.
        return result;
    }
}
