package com.solrelia.smartmedic;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The SDKs (anti-capture, SmartMedic, the scan SDK's notifications) ask for their system services
 * (display, sensor, window, notification) under hidden, now empty, names. This context is handed
 * to one kind of call and gives the service that call casts to when it is asked for one under an
 * empty name; named services pass through. The hidden names themselves stay hidden.
 */
public final class ServiceContext extends ContextWrapper {
    public final String service;

    public ServiceContext(Context base, String service) {
        super(base);
        this.service = service;
    }

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name == null || name.length() == 0 ? service : name);
    }
}
