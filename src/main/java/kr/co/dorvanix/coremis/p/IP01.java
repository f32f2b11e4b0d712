/*
 * Runs the device validation step. It requests the A01 interface, and when the server answers
 * IA01T00 it checks the device locally against the server's policy flags and lists, then reports
 * any match through the C01 interface. valid_seq and the matched policy name are stored in the
 * shared IPMain instance before C01 is sent, because IC01 reads both from there to build its
 * request body. perform leaves the final code and message on PBase, and makeResult wraps them in a
 * JSON object.
 */
package kr.co.dorvanix.coremis.p;

import android.content.Context;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.IPResultMsg;
import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.p.imp.PBase;
import kr.co.dorvanix.coremis.corelib.util.control.CDIntegrity;
import kr.co.dorvanix.coremis.request.MisNHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class IP01 extends PBase {

    public IP01(Context context) {
        super(context);
    }

    @Override
    public void run() {
        super.start();
    }

    @Override
    public void perform() {
        // These defaults survive only if something throws before a result_code is read. Once
        // result_code has been taken from a response, a later exception leaves that value in place
        // instead of restoring the default.
        String result_code = "ID01F02";
        String result_msg = "[에러] 서버 응답이 유효하지 않습니다.";
        try {

            IPMain ipMain = IPMain.getInstance(super.getContext());
            NHandler nhandler = ipMain.getLibSiteBase().getNHandler();
            // A network failure comes back from MisNHandler as a JSON body with an ID01F0x code,
            // so the parse below still finds a result_code. An unrecognised error code yields {},
            // getString throws, and the defaults are kept.
            String resultA01 = nhandler.request(MisNHandler.NBASE_A01);

            JSONObject jobA01 = new JSONObject(resultA01);
            result_code = jobA01.getString("result_code");
            result_msg = IPResultMsg.getResultMsg(result_code);

            if (result_code.equals("IA01T00")) {
                /*
                * The part below is in charge of local detecting
                * and comparing
                * */
                String policy_valid_device = jobA01.getString("policy_valid_device");
                String policy_virtual_device = jobA01.getString("policy_virtual_device");
                String policy_blacklist_app = jobA01.getString("policy_blacklist_app");
                String policy_blacklist_device = jobA01.getString("policy_blacklist_device");
                int valid_seq = jobA01.getInt("valid_seq");
                String pattern = null;
                String app_ids = null;
                String device_ids = null;


                // Each list is optional: a missing or malformed object or array leaves its string
                // null, and the matching check then receives null.
                try {
                    JSONObject pattern_root = jobA01.getJSONObject("pattern_root");    //pattern_root : JSONObject
                    pattern= pattern_root.getJSONArray("pattern").toString();   // pattern_root -> pattern(array)
                } catch (JSONException e) {
                    // pattern_root -> Not a valid JSONObject; pattern -> Not a valid JSONArray
                    // pattern == null
                }
                try {
                    JSONObject blacklist_app = jobA01.getJSONObject("blacklist_app");
                    app_ids = blacklist_app.getJSONArray("app_id").toString(); // blacklist_app -> app_id(array)
                } catch (JSONException e) {
                    // blacklist_app -> Not a valid JSONObject; app_id -> Not a valid JSONArray
                    // app_ids == null
                }

                try {
                    JSONObject blacklist_device = jobA01.getJSONObject("blacklist_device");
                    device_ids = blacklist_device.getJSONArray("device_model").toString(); // blacklist_device -> device_model(array)
                } catch (JSONException e) {
                    // blacklist_device -> Not a valid JSONObject; device_model -> Not a valid JSONArray
                    // device_ids == null
                }

                CDIntegrity integrity = new CDIntegrity(super.getContext());

                ipMain.setValidSeq(valid_seq);
                // Clearing the stored policy first stops a match from an earlier run from being
                // reported again.
                ipMain.setC02ValidPolicy(null); //rule reset

                // The checks run in a fixed order: rooting, emulator, blacklisted app, then
                // blacklisted device. Each later check runs only while the stored policy is still
                // null, so the first match wins. A flag other than exactly "y" skips its check.
                if ("y".equals(policy_valid_device) && integrity.checkRooting(pattern)) {
                    ipMain.setC02ValidPolicy("policy_valid_device");
                }

                if (ipMain.getC02ValidPolicy() == null || ipMain.getC02ValidPolicy().length()<0) {
                    if ("y".equals(policy_virtual_device) && integrity.checkEmulator()) {
                        ipMain.setC02ValidPolicy("policy_virtual_device");;
                    }
                }

                if (ipMain.getC02ValidPolicy() == null || ipMain.getC02ValidPolicy().length()<0) {

                    if ("y".equals(policy_blacklist_app)) {
                        String detectResult = integrity.checkBlackApp(app_ids);
                        if (detectResult != null && detectResult.length()>0) {
                            ipMain.setC02ValidPolicy("policy_blacklist_app");
                        }
                    }
                }

                if (ipMain.getC02ValidPolicy() == null || ipMain.getC02ValidPolicy().length()<0) {
                    if ("y".equals(policy_blacklist_device) && integrity.checkBlackDevice(device_ids)) {
                        ipMain.setC02ValidPolicy("policy_blacklist_device");
                    }
                }

                // C01 is sent only when a check matched, and its result_code then replaces
                // IA01T00. A device that matches nothing keeps the A01 code.
                if (ipMain.getC02ValidPolicy() != null && ipMain.getC02ValidPolicy().length()>0) {
                    try {

                        String resultC01 = nhandler.request(MisNHandler.NBASE_C01);
                        JSONObject jobC01 = new JSONObject(resultC01);

                        if (ipMain.getC02ValidPolicy() == null || ipMain.getC02ValidPolicy().length()<=0) {

                        } else {

                            result_code = jobC01.getString("result_code");
                            result_msg = IPResultMsg.getResultMsg(result_code);
                        }
                    } catch (JSONException e) {
                    }
                }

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
}
