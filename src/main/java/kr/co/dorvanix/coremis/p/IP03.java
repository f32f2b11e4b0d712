/*
 * Sends the string given to setData to the S01 interface under the map key "string", which IS01
 * reads back as its request data. The response and any exception are discarded, so makeResult has
 * nothing to report and returns null.
 */
package kr.co.dorvanix.coremis.p;

import android.content.Context;

import java.util.HashMap;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.p.imp.PBase;
import kr.co.dorvanix.coremis.request.MisNHandler;

import org.json.JSONObject;

public class IP03 extends PBase {

    public String mData;
    public IP03(Context context) {
        super(context);
    }

    @Override
    public void run() {
        super.start();
    }

    /**
     * Must be set before perform runs, since perform reads mData at that point.
     */
    public void setData(String data) {
        mData = data;
    }

    @Override
    public void perform() {
        try {

            NHandler nhandler = IPMain.getInstance(super.getContext()).getLibSiteBase().getNHandler();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("string", mData);

            nhandler.request(MisNHandler.NBASE_S01, map);

        } catch (Exception e) {

        }
    }
    @Override
    public JSONObject makeResult() {
        return null;
    }



}
