package com.eldelor.wizsign.app.uri;

import android.net.Uri;

/**
 * Holds the URI the app was called with (callAPI.parsingData) and gives its query values.
 */
public class URIHandler
{
    private static URIHandler instance;

    private Uri uri;

    public static synchronized URIHandler getInstance()
    {
        if (instance == null)
        {
            instance = new URIHandler();
        }
        return instance;
    }

    public void handle(Uri uri)
    {
        this.uri = uri;
    }

    /**
     * The decoded value of a query parameter of the handled URI; null if absent or no URI.
     */
    public String getQueryValue(String name)
    {
        if (uri == null || uri.isOpaque())
        {
            return null;
        }
        return uri.getQueryParameter(name);
    }
}
