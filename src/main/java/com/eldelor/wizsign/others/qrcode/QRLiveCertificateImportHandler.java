/*
 * Reassembles data split across several QR codes. Each CERTMOVEREPEAT2 or CMR scan stores its
 * chunk under its sequence number. Once the number of stored chunks reaches the announced total,
 * it joins them in ascending sequence order, returns the result and resets. The shared instance
 * from getInstance keeps chunks between scans.
 */
package com.eldelor.wizsign.others.qrcode;

import android.content.Context;
import android.widget.Toast;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class QRLiveCertificateImportHandler
{
    public static class Data
    {
        public String b64data;
        public String oper;
        public String sid;
        public String url;
        public byte[] cert;
        public byte[] pri;
        public byte[] certdata;
    }

    static public QRLiveCertificateImportHandler _instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    static public QRLiveCertificateImportHandler getInstance()
    {
        if (_instance == null)
        {
            _instance = new QRLiveCertificateImportHandler();
        }

        return _instance;
    }

    public Date initialized;
    public int total;
    public int toasted;

    /**
     * Sorted by sequence number so the join runs in order; a rescanned chunk replaces its earlier
     * copy instead of counting twice.
     */
    public TreeMap<Integer, String> map;

    public QRLiveCertificateImportHandler()
    {
        initialized = new Date();
        total = 0;
        toasted = 0;
        map = new TreeMap<Integer, String>();
    }

    public Data processImport(String str, Context ctx, String Operation)
    {
        String searchStr = ":" + Operation + ":";
        // The input is upper-cased but Operation is not, so Operation must be upper case to match.
        // An index of 0 or below means the marker is absent or at the very start.
        int scidx = str.toUpperCase().indexOf(searchStr);

        if (scidx <= 0)
            return null;

        int startIndex = scidx + searchStr.length();

        String[] arr = str.substring(startIndex).split(":");

        int total = 0;
        int seq = 0;
        String pri = null;
        String cert = null;

        if (Operation.equalsIgnoreCase("CERTMOVEREPEAT2"))
        {
            // Fixed field positions after the marker: total at 1, sequence at 5, chunk at 13.
            total = Integer.parseInt(arr[1]);
            seq = Integer.parseInt(arr[5]);
            pri = arr[13];

            map.put(seq, pri);
        }
        else if (Operation.equalsIgnoreCase("CMR"))
        {
            // Pre-increments read total at arr[1], sequence at arr[3] and chunk at arr[5]; for
            // "a:3:b:2:c:xyz" that is total 3, sequence 2, chunk "xyz".
            int i = 0;
            total = Integer.parseInt(arr[++i]);
            ++i; // :
            seq = Integer.parseInt(arr[++i]);
            ++i; // :
            cert = arr[++i];

            map.put(seq, cert);
        }

        this.total = total;

        // Still incomplete: a progress toast appears only while fewer toasts than stored chunks
        // have been shown.
        if (total > map.size())
        {
            if (ctx != null && toasted < map.size())
            {
                Toast.makeText(ctx, String.format("Import %d of %d !", seq, total), Toast.LENGTH_SHORT).show();
                toasted += 1;
            }
            return null;
        }

        StringBuffer sbuf = new StringBuffer();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext())
        {
            Map.Entry mapentry = (Map.Entry) iter.next();
            sbuf.append(mapentry.getValue());
        }

        try
        {
            Data data = new Data();
            // Only b64data and oper are filled in here.
            data.b64data = sbuf.toString();
            data.oper = Operation;

            // Reset so the next transfer starts from an empty map.
            clear();

            return data;
        }
        catch (Exception e)
        {
        }

        return null;
    }

    public void clear()
    {
        this.total = 0;
        this.toasted = 0;
        this.map.clear();
    }
}
