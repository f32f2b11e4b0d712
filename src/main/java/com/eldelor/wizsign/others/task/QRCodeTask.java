/*
 * Runs one of three Connection requests in the background, choosing it by how many strings are
 * passed to execute. One string means a registration request to that URL built from the
 * constructor's map. Two strings mean a plain POST of the data to the URL. Three or more pick a
 * call by operation name. Errors are printed and give a null result.
 */
package com.eldelor.wizsign.others.task;

import android.os.AsyncTask;

import com.eldelor.wizsign.others.Connection;

import java.util.Map;

public class QRCodeTask extends AsyncTask<String, String, String> {

    public Map<String, String> m_params = null;
    public QRCodeTask() {
        super();
    }
    public QRCodeTask(Map<String, String> params)
    {
        super();
        m_params = params;
    }
    @Override
    public String doInBackground(String... paramValues)
    {
        Connection mConn = new Connection();
        String result = null;
        try
        {
            // With no arguments the else branch reads paramValues[0], which throws; the exception
            // is caught and null is returned.
            if(paramValues.length == 1)
            {
                String qrUrl = paramValues[0];

                // Without a map from the constructor, a single URL does nothing and the result
                // stays null.
                if(m_params != null)
                    result = mConn.responseRegisterOP(qrUrl, m_params);
            }
            else if(paramValues.length == 2){
                String callBackUrl = paramValues[0];
                String data = paramValues[1];
                result = mConn.communicateGeneralHttpPost(callBackUrl, data);
            }
            else
            {
                String callBackUrl = paramValues[0];
                String data = paramValues[1];
                String operation = paramValues[2];

                // An operation other than "Register" or "Operation" leaves the result null;
                // "Operation" also needs a fourth argument, the device id.
                if(operation.equalsIgnoreCase("Register"))
                    result = mConn.responseRegisterOI(callBackUrl, data, operation, null);
                else if(operation.equalsIgnoreCase("Operation")){
                    String deviceid = paramValues[3];
                    result = mConn.responseRegisterOI(callBackUrl, data, operation, deviceid);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
