package com.dalleria.mvaccine.crypto;

/**
 * Error reported by the HSM client. decode is the hidden-string helper other code of the SDK calls
 * through this class: the literals are hidden (empty) and nothing is decoded, so it returns its input.
 */
public class HsmException extends Exception {
    public HsmException(String message) {
        super(message);
    }

    public static String decode(String s) {
        return s;
    }
}
