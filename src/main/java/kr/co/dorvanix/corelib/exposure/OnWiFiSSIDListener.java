/*
 * Callback receiving the SSID string of a connected Wi-Fi network.
 */
package kr.co.dorvanix.corelib.exposure;

public interface OnWiFiSSIDListener
{
    public void onConnectSSID(String sSSID);
}
