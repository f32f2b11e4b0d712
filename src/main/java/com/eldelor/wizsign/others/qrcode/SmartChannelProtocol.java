package com.eldelor.wizsign.others.qrcode;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A scanned "SMARTCHANNEL:key:value:key:value..." text, read the way QRCodeManager reads it
 * (values may carry %-escaped colons, as a URL needs).
 */
public class SmartChannelProtocol
{
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public SmartChannelProtocol(String data) throws IllegalArgumentException
    {
        if (data == null)
        {
            throw new IllegalArgumentException("No data");
        }
        String[] arr = data.split(":");
        if (!"SMARTCHANNEL".equalsIgnoreCase(arr[0]))
        {
            throw new IllegalArgumentException("Unsupported scheme");
        }
        for (int i = 1; i + 1 < arr.length; i += 2)
        {
            fields.put(arr[i], Uri.decode(arr[i + 1]));
        }
    }

    /**
     * The value of a key, matched without regard to case; null if the key is absent.
     */
    public String get(String key)
    {
        for (Map.Entry<String, String> entry : fields.entrySet())
        {
            if (entry.getKey().equalsIgnoreCase(key))
            {
                return entry.getValue();
            }
        }
        return null;
    }
}
