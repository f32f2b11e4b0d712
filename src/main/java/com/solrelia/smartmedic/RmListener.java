package com.solrelia.smartmedic;

/** Told by ManagerController.monRmControl when a remote control is seen (code 200). */
public interface RmListener {
    void onCompleted(int code);
}
