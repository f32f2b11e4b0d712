/*
 * Keeps the device's Wi-Fi and mobile connection state in public fields and decides whether a
 * network connection is usable, optionally turning Wi-Fi on. checkConnection reads current Wi-Fi
 * info first, then, if wifiToggleAllowed permits, calls toggleWifi(true), and finally falls back
 * to the mobile network's state. Each check refreshes the matching fields. The system services are
 * looked up once in the constructor by decoded names and reused by every method.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalleria.mvaccine.crypto.HsmException;

public final class AutoConnections {
    public boolean wifiEnabled;
    public boolean mobileEnabled;
    /**
     * Refreshed by checkConnection and toggleWifi; the mobile pair is only updated when mobile
     * network info is returned.
     */
    public boolean wifiAvailable;
    public boolean wifiConnected;
    public boolean mobileConnected;
    public boolean mobileAvailable;
    /**
     * Gate for checkConnection's attempt to switch Wi-Fi on; it defaults to false, so no toggling
     * happens until setWifiToggleAllowed(true).
     */
    public boolean wifiToggleAllowed;
    public ConnectivityManager connectivityManager;
    public TelephonyManager telephonyManager;
    public WifiManager wifiManager;
    public ConfigDao configDao;
    public NetworkInfo wifiInfo;
    public NetworkInfo mobileInfo;

    public boolean active;

    public AutoConnections(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(HsmException.decode(""));
        wifiManager = (WifiManager) context.getSystemService(HsmException.decode(""));
        connectivityManager = (ConnectivityManager) context.getSystemService(HsmException.decode(""));
    }

    /**
     * Returns true when Wi-Fi is connected, when toggleWifi(true) reports success, or when the
     * mobile network is connected, checked in that order. enableMobile holds toggleWifi's result,
     * and an exception from toggleWifi is printed and treated as false.
     */
    public boolean checkConnection() {
        boolean enableMobile = false;

        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        wifiAvailable = wifiInfo.isAvailable();
        wifiConnected = wifiInfo.isConnected();

        if (wifiConnected) {
            return true;
        }
        else {
            if (Constants.debug) {
                Log.d(Constants.appTag, HsmException.decode("") + wifiConnected);
                Log.d(Constants.appTag, HsmException.decode("") + wifiAvailable);
                Log.d(Constants.appTag, HsmException.decode("") + wifiToggleAllowed);
            }

            if (wifiToggleAllowed) {
                try {
                    enableMobile = toggleWifi(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (enableMobile) {
                return true;
            }
            else {
                // When no mobile info is returned the fields keep their values from earlier calls.
                if (mobileInfo != null) {
                    mobileConnected = mobileInfo.isConnected();
                    mobileAvailable = mobileInfo.isAvailable();
                }

                if (Constants.debug) {
                    Log.d(Constants.appTag, HsmException.decode("") + mobileAvailable);
                    Log.d(Constants.appTag, HsmException.decode("") + mobileConnected);
                }

                if (mobileConnected) {
                    return true;
                }
            }
        }
        return enableMobile;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * With enable true it returns true at once if Wi-Fi is already on; otherwise it requests Wi-Fi
     * on and judges success from the info read before that request, returning false when Wi-Fi was
     * unavailable and true only if that info already showed a connection. With enable false it
     * switches Wi-Fi off if needed and always returns true.
     */
    public boolean toggleWifi(boolean enable) throws Exception {
        boolean bEnabled = false;

        NetworkInfo infoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiAvailable = infoWifi.isAvailable();
        wifiConnected = infoWifi.isConnected();

        if (enable) {
            if (wifiManager.isWifiEnabled()) {
                bEnabled = true;
            }
            else {
                wifiManager.setWifiEnabled(true);

                if (wifiAvailable) {
                    if (infoWifi.isConnectedOrConnecting()) {
                        if (infoWifi.isConnected()) {
                            bEnabled = true;
                        }
                    }
                }
                else {
                    return false;
                }
            }
        }
        else {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
            bEnabled = true;
        }
        return bEnabled;
    }

    /**
     * True if either Wi-Fi or mobile reports connected, otherwise false.
     */
    public boolean isAnyNetworkConnected() {
        wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
            return true;
        }
        if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
            return false;
        }
        return false;
    }

    public void setWifiToggleAllowed(boolean allow) {
        wifiToggleAllowed = allow;
    }

    public boolean getWifiToggleAllowed() {
        return wifiToggleAllowed;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    // XOR with 'v' and 'h' alternately, starting from the last character
    public static String decode(String s) {
        // Parity is counted from the end, so for a three-character input indexes 2 and 0 use 'v'
        // and index 1 uses 'h'; since each position always gets the same key, applying decode
        // twice restores the input.
        char[] chars = new char[s.length()];
        for (int i = s.length() - 1; i >= 0; --i) {
            chars[i] = ((s.length() - 1 - i) & 1) == 0 ? (char) (s.charAt(i) ^ 'v') : (char) (s.charAt(i) ^ 'h');
        }
        return new String(chars);
    }
}
