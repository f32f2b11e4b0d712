/*
 * Holds one cookie string shared across the process through a singleton that getInstance creates
 * on first use without synchronization.
 */
package com.eldelor.wizsign.others;

public class CookieManager
{
    public static CookieManager cm = null;
    public String cookie;

    public static CookieManager getInstance()
    {
        if (cm == null)
        {
            cm = new CookieManager();
        }
        return cm;
    }

    public void setCookie(String cookie)
    {
        this.cookie = cookie;
    }

    public String getCookie()
    {
        return cookie;
    }

}
