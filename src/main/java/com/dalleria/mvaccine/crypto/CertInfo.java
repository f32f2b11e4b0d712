package com.dalleria.mvaccine.crypto;

import org.bouncycastle.asn1.x509.X509Name;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Vector;

/**
 * Fields of an X.509 certificate the HSM client uses: the signature algorithm name (type, e.g.
 * "SHA256withRSA"), the subject's organization and its common name.
 */
public class CertInfo {
    /** A certificate name field as text and bytes. */
    public static class Field {
        private final String value;

        Field(String value) {
            this.value = value;
        }

        public byte[] bytes() {
            return value.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public final String type;
    public final Field organization;
    private final String commonName;

    public CertInfo(byte[] der) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
        X509Name subject = new X509Name(cert.getSubjectX500Principal().getName());
        type = cert.getSigAlgName();
        organization = new Field(first(subject.getValues(X509Name.O)));
        commonName = first(subject.getValues(X509Name.CN));
    }

    private static String first(Vector values) {
        return values.isEmpty() ? "" : values.elementAt(0).toString();
    }

    public String name() {
        return commonName;
    }
}
