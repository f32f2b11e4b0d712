package com.dalleria.mvaccine.crypto;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/** A certificate of the HSM's acceptable list. */
public class Certificate2 {
    public final byte[] der;
    public final X509Certificate cert;

    public Certificate2(byte[] der) throws Exception {
        this.der = der;
        this.cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    public boolean isExpired() {
        return new Date().after(cert.getNotAfter());
    }
}
