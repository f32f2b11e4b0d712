/*
 * Callback reporting USB connection state as a flag plus a status text.
 */
package kr.co.dorvanix.corelib.exposure;

public interface OnUsbStateListener
{
    public void onUsbState(boolean isConnected, String status);
}
