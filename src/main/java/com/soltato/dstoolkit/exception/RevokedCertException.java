package com.soltato.dstoolkit.exception;

/**
 * Thrown by CertPathValidator when the revocation check finds the certificate revoked (code 1525).
 */
public class RevokedCertException extends Exception {
    public RevokedCertException(String message) {
        super(message);
    }
}
