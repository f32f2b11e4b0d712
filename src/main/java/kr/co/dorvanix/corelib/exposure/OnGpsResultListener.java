/*
 * Callback interface through which a CGpsData location result is delivered.
 */
package kr.co.dorvanix.corelib.exposure;

public interface OnGpsResultListener
{
    public void onGpsResult(CGpsData gpsData);
}
