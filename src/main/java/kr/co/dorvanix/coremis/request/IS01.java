/*
 * Describes the S01 request. The plain string that IP03 stored under the map key "string" is sent
 * as the parameter "value" to /if/s01, with no request encryption and no response decryption.
 */
package kr.co.dorvanix.coremis.request;

import android.content.Context;

import kr.co.dorvanix.coremis.corelib.n.imp.NBase;

public class IS01 extends NBase {

    public IS01(Context context) {
        super(context);
    }

    @Override
    public String getRequsetUrl() {
        return "/if/s01";
    }

    @Override
    public String getRequsetParam() {
        return "value";
    }

    @Override
    public String getRequsetData() {
        return (String)super.getRequestMap().get("string");
    }

    @Override
    public boolean isRequsetEncryption() {
        return false;
    }

    @Override
    public boolean isResponseDecryption() {
        return false;
    }

    public void setInput(String input) {
    }


}
