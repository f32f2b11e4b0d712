/*
 * Performs the same certificate download, optional validation and SEED PKCS#7 enveloping as the
 * AsyncTask version, but as an RxJava Callable. The URL and plain data come from the constructor.
 * EnvelopJobreturn runs the Callable on the io scheduler and blocks the calling thread until the
 * result map arrives. That map always carries "Data" and "Error", and exactly one of them is set
 * on each path, as in the AsyncTask version. The map is also kept in isResult.
 */
package com.eldelor.wizsign.others.task;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.others.WizsignException;
import com.eldelor.wizsign.others.crl.WizsignValidateCert;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.concurrent.Callable;

import eldelor.jce.provider.pkcs.PKCS7;
import eldelor.jce.util.Base64;

public class EnvelopedTaskRx
{
    public boolean doValidCert = false;
    public String url = null;
    public String data = null;
    public String errMsg = null;
    /**
     * The Callable replaces this field with a new map on each call and returns that same instance.
     */
    public HashMap<String, String> isResult = null;

    public EnvelopedTaskRx(boolean doValidCert, String url, String data)
    {
        this.doValidCert = doValidCert;
        this.url = url;
        this.data = data;
    }

    /**
     * The Callable reads the url, data and doValidCert fields when it runs, so changes made to
     * them after construction but before EnvelopJobreturn take effect.
     */
    public Callable<HashMap<String, String>> EnvelopedCall = new Callable<HashMap<String, String>>() {
        @Override
        public HashMap<String, String> call() throws Exception
        {
            Certificate[] certs = new Certificate[1];
            String cert_url = url;
            String encData = data;
            isResult = new HashMap<String, String>();

            String encryptData = null;
            try
            {
                try
                {
                    Connection conn = new Connection();
                    // Any case of "http" passes; a URL without it fails as a download error before
                    // any network access.
                    if(cert_url.toUpperCase().contains("HTTP"))
                    {
                        certs[0] = conn.downloadCert(cert_url);
                    }
                    else
                        throw new WizsignException("_ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL");

                    if(certs[0] == null)
                        throw new WizsignException("_ERR_doEnvelopeData_CERT_DOWNLOAD_FAIL");
                }
                catch(WizsignException e)
                {
                    e.printStackTrace();
                    // Only the message is kept, so callers see the exact error code string.
                    throw new WizsignException(e.getMessage());
                }
                boolean ret = true;
                if(doValidCert)
                {
                    WizsignValidateCert wizsignVerify  = new WizsignValidateCert();
                    wizsignVerify.setInitialPolicy_wizsign("1.2.410.100001.5.3.1.3|1.2.410.100001.2.2.1", true);
                    // Checking of revocation(CRL)
                    wizsignVerify.setValidateOption_wizsign(true, 0);

                    try
                    {
                        // A thrown exception and a false result both end in the same
                        // validation-fail code.
                        ret = wizsignVerify.validateCertificateFromLDAP_wizsign(certs, 4);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        throw new WizsignException("_ERR_doEnvelopeData_CERT_VALIDATE_FAIL");
                    }
                }
                // An invalid certificate leaves the data unset and reports a validation error
                if(ret)
                {
                    try
                    {
                        // The data is converted with the default charset before enveloping, and
                        // the PKCS#7 output is Base64-encoded for transport as text.
                        encryptData = Base64.encode2(PKCS7.envelopedData(encData.getBytes(), certs, "SEED"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new WizsignException("_ERR_doEnvelopeData_MAKE_ENVELOPEDDATA_FAIL");
                    }
                }
                else
                    throw new WizsignException("_ERR_doEnvelopeData_CERT_VALIDATE_FAIL");
            }
            catch(Exception e)
            {
                e.printStackTrace();
                errMsg = e.getMessage();
            }
            finally
            {
                // The finally block fills both keys on every path, so the map never lacks "Data"
                // or "Error".
                isResult.put("Data", encryptData);
                isResult.put("Error", errMsg);
            }

            return isResult;
        }
    };

    /**
     * Blocks the caller until the Callable finishes on an io thread, and returns null only if the
     * Observable itself fails, since the Callable catches its own errors.
     */
    public HashMap<String, String> EnvelopJobreturn()
    {
        HashMap<String, String> Jobreturn = null;
        try {
            // fromCallable emits one value, subscribeOn moves the work to the io scheduler, and
            // blockingFirst waits for that value on the calling thread.
            Jobreturn = Observable.fromCallable(EnvelopedCall)
                    .subscribeOn(Schedulers.io())
                    .blockingFirst();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return Jobreturn;
    }
}
