/*
 * Describes the C02 key-fetch request to /if/c02 under the parameter "req", with encryption both
 * ways. The body carries the same device and app fields as the A01 request.
 */
package kr.co.dorvanix.coremis.request;

import android.content.Context;
import android.content.pm.PackageInfo;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.corelib.n.imp.NBase;
import kr.co.dorvanix.coremis.corelib.util.CApp;
import kr.co.dorvanix.coremis.corelib.util.CDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class IC02 extends NBase {

    public IC02(Context context) {
        super(context);
    }

    @Override
    public String getRequsetUrl() {
        return "/if/c02";
    }

    @Override
    public String getRequsetParam() {
        return "req";
    }

    @Override
    public String getRequsetData() {

        JSONObject job = new JSONObject();

        try {

            // The six fields match IA01's body exactly. If a JSONException occurs partway, the
            // fields already added are still sent as a partial object.
            String appId = super.getContext().getPackageName();
            PackageInfo pi = new CApp(super.getContext()).getPakageInfo(appId);
            CDeviceInfo di = new CDeviceInfo(super.getContext());

            job.put("os_version", di.getOsVersion());
            job.put("app_id", appId);
            job.put("app_version", pi.versionName);
            job.put("mis_version", IPMain.getInstance(super.getContext()).getLibSiteBase().getLibVersion());
            job.put("device_manufacturer", di.getManufacturer());
            job.put("device_model", di.getDeviceModel());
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
