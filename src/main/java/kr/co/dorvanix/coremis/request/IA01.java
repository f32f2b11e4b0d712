/*
 * Describes the A01 request. Its body is a JSON object with the OS version, package name, app
 * version, library version, device maker and device model. It is sent under the parameter "req" to
 * /if/a01, with the request encrypted and the response decrypted.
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

public class IA01 extends NBase {

    public IA01(Context context) {
        super(context);
    }

    @Override
    public String getRequsetUrl() {
        return "/if/a01";
    }

    @Override
    public String getRequsetParam() {
        return "req";
    }

    @Override
    public String getRequsetData() {

        JSONObject job = new JSONObject();

        // The app's own package name serves both as app_id and as the key for looking up its
        // version name.
        String appId = super.getContext().getPackageName();
        PackageInfo pi = new CApp(super.getContext()).getPakageInfo(appId);
        CDeviceInfo di = new CDeviceInfo(super.getContext());

        // A JSONException stops adding the remaining fields, but the fields already put are still
        // returned.
        try {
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
