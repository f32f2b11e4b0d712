/*
 * Chooses the client's wA by running a full server and client exchange with the stored authCode.
 * It keeps only a wA whose two proofs agree and retries when generateZC hits a missing modular
 * inverse. authCode must be set, through the constructor or setAuthCode, before generateWA is
 * called.
 */
package com.eldelor.wizsign.app.authProtocol;

import java.math.BigInteger;
import java.util.logging.Logger;

public class AuthProtocolAvoidNotInvertible extends AuthProtocolRevised {
    public static final Logger LOG = Logger.getLogger(AuthProtocolAvoidNotInvertible.class.getName());

    public String authCode;

    /**
     * @return the authCode
     */
    public String getAuthCode() {
        return authCode;
    }

    /**
     * @param authCode the authCode to set
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public AuthProtocolAvoidNotInvertible() {
    }

    public AuthProtocolAvoidNotInvertible(String authCode) {
        setAuthCode(authCode);
    }

    /**
     * Each attempt draws a fresh sA and, inside generateZS, a fresh sB. sa is set before the trial
     * so getSA matches the returned wA. A caught ArithmeticException or a mismatch moves on to the
     * next attempt; a max of 0 or less throws at once.
     */
    public BigInteger generateWaWithTryAvoidNotInvertible(int max) {
        for (int i = 0; i < max; i++) {
            try {
                BigInteger sA = generateSa();
                BigInteger wA = getG().modPow(sA, getQ());

                this.sa = sA;
                BigInteger zS = generateZS(getAuthCode(), wA);
                // Returns the wB that generateZS just stored, so these two calls must stay in this
                // order.
                BigInteger wB = getWb();              
                BigInteger zC = generateZC(getAuthCode(), sA, wA, wB);

                if (zS.equals(zC)) {
                    return wA;
                }
            } catch (ArithmeticException e) {
                /* Do nothing for retry. */
            }
        }

        throw new RuntimeException("Cannot avoid not-invertible calculation of generateInverseJ()");
    }

    @Override
    public BigInteger generateWA() {
        if (getAuthCode() == null) {
            throw new RuntimeException("Set authCode in constructor.");
        }
        return generateWaWithTryAvoidNotInvertible(10);
    }
}
