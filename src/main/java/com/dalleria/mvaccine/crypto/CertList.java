package com.dalleria.mvaccine.crypto;

import java.util.Vector;

/** The certificates of the client's last acceptable-list answer, as Certificate2 objects. */
public final class CertList {
    private static final Vector<Certificate2> certs = new Vector<>();

    private CertList() {
    }

    public static synchronized Vector load(KSHsmNet net) throws Exception {
        certs.clear();
        byte[][] list = net.getAcceptablelist();
        for (int i = 0; list != null && i < list.length; i++)
            certs.add(new Certificate2(list[i]));
        return new Vector<>(certs);
    }

    public static synchronized void clear() {
        certs.clear();
    }
}
