/*
 * Callback pair reporting a change of application package name or website URL.
 */
package kr.co.dorvanix.corelib.exposure;

public interface OnProcessObserver
{
    public void onApplicationChange(String packageName);
    public void onWebSiteChange(String url);
}
