/*
 * Handles scanned text that carries a SMARTCHANNEL payload. It parses the raw text into a
 * SmartChannelProtocol and reads the operation from the Operation entry, or from OP if that is
 * absent. Single-scan operations are returned to the calling activity with result code 1.
 * Multi-part operations feed each scan into QRLiveCertificateImportHandler and ask the capture
 * activity to rescan until every part has arrived. Rescan requests cast activity to
 * CaptureActivity to reach its handler.
 */
package com.eldelor.wizsign.others.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.eldelor.wizsign.others.qrcode.result.TextResultHandler;

import java.util.LinkedList;
import java.util.List;

public class SmartChannelHandler extends TextResultHandler
{
    public final String SmartChannelScheme = "SMARTCHANNEL:";

    public SmartChannelProtocol scp = null;

    public static String operation = null;

    public Activity activity;

    public Handler currentHandler;

    public SmartChannelHandler(Activity activity, ParsedResult result, Result rawResult)
    {
        super(activity, result, rawResult);
        this.activity = activity;
        initSmartChannel(rawResult);
    }

    public void initSmartChannel(Result arg0)
    {
        try
        {
            String data = "";

            // Text starting with "S" in either case is used as is; otherwise its first character
            // is dropped, so "xSMARTCHANNEL:..." becomes "SMARTCHANNEL:...".
            if (arg0.getText().toUpperCase().startsWith("S"))
            {
                data = arg0.getText();
            }
            else
            {
                data = arg0.getText().substring(1);
            }

            // An IllegalArgumentException while parsing leaves scp null.
            scp = new SmartChannelProtocol(data);
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    public String getQRContent()
    {
        return getResult().getDisplayResult();
    }

    public boolean canLaunchSmartChannelActivity()
    {
        if (scp == null)
        {

            // An unparsed code triggers a rescan and still counts as handled.
            int re_scan = activity.getResources().getIdentifier("restart_preview", "id", activity.getPackageName());
            ((CaptureActivity) activity).getHandler().sendEmptyMessage(re_scan);
            return true;
        }

        // The display text is used here, not the prefix-stripped text that was parsed.
        final String data = getQRContent();

        List<String> operList = new LinkedList<String>();

        operList.add("CERTLOGIN");
        operList.add("CERTMOVE");
        operList.add("CERTMOVEREPEAT1");
        operList.add("CERTMOVEREPEAT2");
        operList.add("CMR");
        operList.add("REGISTER");
        operList.add("OPERATION");

        String operation = null;
        // Operation takes precedence when both entries are present.
        if (scp.get("Operation") != null)
        {
            operation = scp.get("Operation");
        }
        else if (scp.get("OP") != null)
        {
            operation = scp.get("OP");
        }

        if (operation == null)
        {
            return false;
        }

        // Matching ignores case because the operation is upper-cased before the list lookup.
        if (operList.contains(operation.toUpperCase()))
        {
            if (operation.toUpperCase().equals("CERTMOVEREPEAT1") || operation.toUpperCase().equals("CERTMOVEREPEAT2"))
            {
                handleImport(operation.toUpperCase());
            }
            else if (operation.toUpperCase().equals("CMR"))
            {
                handleImport(operation.toUpperCase());
            }
            else
            {
                // Every other listed operation returns the operation and the full text with result
                // code 1, then closes the scanner.
                Intent intent = new Intent();

                intent.putExtra("Operation", operation);
                intent.putExtra("data", data);
                activity.setResult(1, intent);
                activity.finish();
            }

            // Returns true for every listed operation, including imports still waiting for parts.
            return true;
        }

        return false;
    }

    public void handleImport(String oper)
    {
        QRLiveCertificateImportHandler.Data d = QRLiveCertificateImportHandler.getInstance().processImport(getQRContent(), activity, oper);
        // A null result means more parts are needed (or the marker was not found), so another
        // frame is requested.
        if (d == null)
        {
            int re_scan = activity.getResources().getIdentifier("restart_preview", "id", activity.getPackageName());
            ((CaptureActivity) activity).getHandler().sendEmptyMessage(re_scan);
        }

        if (d != null)
        {
            Intent intent = new Intent();

            if (d.oper.equalsIgnoreCase("CERTMOVEREPEAT2"))
            {
                intent.putExtra("Operation", d.oper);
                intent.putExtra("Certdata", d.certdata);
                intent.putExtra("url", d.url);
                intent.putExtra("sid", d.sid);
                activity.setResult(1, intent);
                activity.finish();
            }
            else if (d.oper.equalsIgnoreCase("CMR"))
            {
                // CMR returns the joined chunks under the "data" extra.
                intent.putExtra("Operation", d.oper);
                intent.putExtra("data", d.b64data);
                activity.setResult(1, intent);
                activity.finish();
            }
        }
    }
}
