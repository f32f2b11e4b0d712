/*
 * Chooses among the same three Connection requests as QRCodeTask, but by which constructor fields
 * are null instead of by argument count. QrCodeJobreturn runs the Callable on the RxJava io
 * scheduler and blocks until it finishes. The map and URL alone select the registration request.
 * Adding data selects the plain POST. Any other combination goes to the operation branch.
 */
package com.eldelor.wizsign.others.task;

import com.eldelor.wizsign.others.Connection;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.Callable;

public class QRCodeTaskRx {

    public Map<String, String> m_params = null;
    public String m_returnUrl = null;
    public String m_data = null;
    public String m_operation = null;
    public String m_deviceid = null;

    /**
     * Leaves every field null, which falls to the operation branch; the null operation throws, and
     * the call returns null.
     */
    public QRCodeTaskRx() {
        super();
    }

    public QRCodeTaskRx(Map<String, String> m_params, String m_returnUrl) {
        this.m_params = m_params;
        this.m_returnUrl = m_returnUrl;
        // m_deviceid is not set here and stays null, so this constructor matches the first branch.
        this.m_data = null;
        this.m_operation = null;
    }

    public QRCodeTaskRx(Map<String, String> m_params, String m_returnUrl, String m_data) {
        this.m_params = m_params;
        this.m_returnUrl = m_returnUrl;
        this.m_data = m_data;
        this.m_operation = null;
    }

    public QRCodeTaskRx(Map<String, String> m_params, String m_returnUrl, String m_data, String m_operation) {
        this.m_params = m_params;
        this.m_returnUrl = m_returnUrl;
        this.m_data = m_data;
        this.m_operation = m_operation;
    }

    public QRCodeTaskRx(Map<String, String> m_params, String m_returnUrl, String m_data, String m_operation, String m_deviceid) {
        this.m_params = m_params;
        this.m_returnUrl = m_returnUrl;
        this.m_data = m_data;
        this.m_operation = m_operation;
        this.m_deviceid = m_deviceid;
    }

    public Callable<String> QrimportCall = new Callable<String>() {
        @Override
        public String call() throws Exception
        {
            Connection mConn = new Connection();
            String result = null;
            try
            {
                // The plain POST branch below also needs a non-null m_params even though it does
                // not use it; if m_params is null, the request goes to the operation branch
                // instead.
                if(m_params!=null && m_returnUrl!=null && m_data==null && m_operation==null && m_deviceid==null) {
                    String qrUrl = m_returnUrl;

                    if (m_params != null)
                        result = mConn.responseRegisterOP(qrUrl, m_params);
                }
                else if(m_params!=null && m_returnUrl!=null && m_data!=null && m_operation==null && m_deviceid==null){
                    String callBackUrl = m_returnUrl;
                    String data = m_data;
                    result = mConn.communicateGeneralHttpPost(callBackUrl, data);
                }
                else
                {
                    String callBackUrl = m_returnUrl;
                    String data = m_data;
                    String operation = m_operation;

                    // A null m_operation throws here, and the catch turns that into a null result.
                    if(operation.equalsIgnoreCase("Register"))
                        result = mConn.responseRegisterOI(callBackUrl, data, operation, null);
                    else if(operation.equalsIgnoreCase("Operation")){
                        String deviceid = m_deviceid;
                        result = mConn.responseRegisterOI(callBackUrl, data, operation, deviceid);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    public String QrCodeJobreturn()
    {
        String Jobreturn = null;
        try {
            // In RxJava 2, a null from fromCallable is signalled as an error, so a null result and
            // any failure both reach the empty catch and give null.
            Jobreturn = Observable.fromCallable(QrimportCall)
                    .subscribeOn(Schedulers.io())
                    .blockingFirst();
        }catch (Exception e) {
        }
        return Jobreturn;
    }
}
