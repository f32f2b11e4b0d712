package com.solrelia.smartmedic;

/** Events of one engine scan. */
public interface OnScanListener {
    void onScanStateChanged(boolean running);

    void onScanStart(String scanPath, int count);

    /** One scanned item; detection is "" when the item is clean. */
    void onScanItem(String path, String detection);

    void onScanRate(String scanPath, float rate);

    void onScanFinish(String scanPath);
}
