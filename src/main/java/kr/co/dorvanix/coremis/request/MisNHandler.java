/*
 * Maps the integer request types to their request classes and puts network results into one shape
 * for the request tasks. createNBase builds a new IA01, IC01, IC02 or IS01 for each call.
 * responseDataHandling passes successful data through unchanged and replaces a failure with a JSON
 * body carrying a result code and message. The tasks can therefore parse result_code the same way
 * in both cases.
 */
package kr.co.dorvanix.coremis.request;

import android.content.Context;

import kr.co.dorvanix.coremis.IPMain;
import kr.co.dorvanix.coremis.IPResultMsg;
import kr.co.dorvanix.coremis.corelib.n.imp.NBase;
import kr.co.dorvanix.coremis.corelib.n.imp.NHandler;
import kr.co.dorvanix.coremis.corelib.site.imp.SiteBase;

import org.json.JSONException;
import org.json.JSONObject;

public class MisNHandler extends NHandler {

    public static final int NBASE_A01	= 1;
    public static final int NBASE_C01	= 2;	//validation
    public static final int NBASE_C02	= 3;	//key-fetch
    public static final int NBASE_S01	= 4;	//string sending


    public MisNHandler(Context context, SiteBase siteBase) {
        super(context, siteBase);
    }

    @Override
    public NBase createNBase(int nBaseType) {
        NBase nBase = null;
        Context context = super.getContext();

        // Any type other than the four constants above leaves nBase null.
        switch (nBaseType) {

            case NBASE_A01:
                nBase = new IA01(context);
                break;

            case NBASE_C01:
                nBase = new IC01(context);
                break;

            case NBASE_C02:
                nBase = new IC02(context);
                break;

            case NBASE_S01:
                nBase = new IS01(context);
                break;

            default:
                break;

        }

        return nBase;
    }

    @Override
    public SiteBase getSiteBase() {
        // Returns the site base held by the IPMain singleton, not the one passed to the
        // constructor.
        return IPMain.getInstance(super.getContext()).getLibSiteBase();
    }



    @Override
    public String responseDataHandling(int errorCode, String data) {
        String result = null;
        // Error codes 1 to 4 become ID01F01 to ID01F04; for example, errorCode 3 gives
        // {"result_code":"ID01F03","result_msg":...}. Any other nonzero code adds no fields and
        // returns "{}", which has no result_code.
        if (errorCode != 0) {

            JSONObject errJob = new JSONObject();
            try {
                if (errorCode == 1) {
                    errJob.put("result_code", "ID01F01");
                    errJob.put("result_msg", IPResultMsg.getResultMsg("ID01F01"));
                } else if (errorCode == 2) {
                    errJob.put("result_code", "ID01F02");
                    errJob.put("result_msg", IPResultMsg.getResultMsg("ID01F02"));
                } else if (errorCode == 3) {
                    errJob.put("result_code", "ID01F03");
                    errJob.put("result_msg", IPResultMsg.getResultMsg("ID01F03"));
                } else if (errorCode == 4) {
                    errJob.put("result_code", "ID01F04");
                    errJob.put("result_msg", IPResultMsg.getResultMsg("ID01F04"));
                }

                result = errJob.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // An errorCode of 0 returns the response body exactly as received.
            result = data;
        }
        return result;
    }
}
