/*
 * Describes the C01 request that reports a matched validation policy: it goes to /if/c01 under the
 * parameter "req", with encryption both ways.
 */
package kr.co.dorvanix.coremis.request;

import android.content.Context;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.corelib.n.imp.NBase;

import org.json.JSONException;
import org.json.JSONObject;

public class IC01 extends NBase {

    public IC01(Context context) {
        super(context);
    }

    @Override
    public String getRequsetUrl() {
        return "/if/c01";
    }

    @Override
    public String getRequsetParam() {
        return "req";
    }

    @Override
    public String getRequsetData() {

        JSONObject job = new JSONObject();
        try {
            // Both values are read from IPMain at send time, so IP01 has to store valid_seq and
            // the matched policy before it sends this request.
            IPMain ipMain = IPMain.getInstance(super.getContext());
            job.put("valid_seq", ipMain.getValidSeq());
            job.put("valid_policy", ipMain.getC02ValidPolicy());
        } catch (JSONException e) {

        }
        return job.toString();
    }

    @Override
    public boolean isRequsetEncryption() {
        return true;
    }

    @Override
    public boolean isResponseDecryption() {
        return true;
    }



}
