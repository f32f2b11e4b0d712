/*
 * Fetches key material through the C02 interface. When the answer is IC02T00, it stores key_seq
 * and the key_value array in the shared IPMain instance. Any other code, or any failure, leaves
 * the stored keys unchanged and only sets the result code and message that makeResult returns as
 * JSON.
 */
package kr.co.dorvanix.coremis.p;

import android.content.Context;

import kr.co.dorvanix.corelib.exposure.PListener;
import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.IPResultMsg;
import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.p.imp.PBase;
import kr.co.dorvanix.coremis.request.MisNHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IP02 extends PBase {

    public IP02(Context context) {
        super(context);
    }

    @Override
    public void run() {
        super.start();
    }

    @Override
    public void setPListener(PListener pListener) {
        super.setPListener(pListener);
    }

    @Override
    public void perform() {
        // ID01F02 remains the result if the request or the parsing throws before a result_code is
        // read.
        String result_code = "ID01F02";
        String result_msg = IPResultMsg.getResultMsg("ID01F02");
        try {

            IPMain ipMain = IPMain.getInstance(super.getContext());
            NHandler nhandler = ipMain.getLibSiteBase().getNHandler();
            String result = nhandler.request(MisNHandler.NBASE_C02);

            JSONObject jobC02 = new JSONObject(result);

            result_code = jobC02.getString("result_code");
            result_msg = IPResultMsg.getResultMsg(result_code);
            if(result_code.equals("IC02T00")) {
                // A missing key_seq or key_value throws into the outer catch before either setter
                // runs, so IPMain never gets only one of the two updated.
                String keySeq = jobC02.getString("key_seq");
                String[] values = convertStringArray(jobC02.getJSONArray("key_value"));
                ipMain.setKeySeq(keySeq);
                ipMain.setKeyValue(values);
            }

        } catch (Exception e) {

        }
        super.setResultCode(result_code);
        super.setResultMsg(result_msg);
    }

    @Override
    public JSONObject makeResult() {
        JSONObject job = new JSONObject();
        try {
            job.put("result_code", super.getResultCode());
            job.put("result_msg", super.getResultMsg());

        } catch (JSONException e) {
        }
        return job;
    }

    /**
     * Returns null, not a zero-length array, for a null or empty input. An element that cannot be
     * read as a string stays null in its slot.
     */
    private String[] convertStringArray(JSONArray j) {
        String[] result = null;
        if (j != null && j.length() > 0) {
            int len = j.length();
            result = new String[len];
            for(int i=0;i<len;i++) {
                try { result[i] = j.getString(i); } catch (JSONException e) { }
            }
        }

        return result;
    }

}
