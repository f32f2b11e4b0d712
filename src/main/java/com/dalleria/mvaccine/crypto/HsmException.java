package com.dalleria.mvaccine.crypto;

/**
 * The HSM client's exception. It also carries a string-hiding helper (used by AutoConnections
 * and DatabaseManager1) that decodes nothing: it returns the text it is given.
 */
public class HsmException extends Exception {
    public HsmException(String message) {
        super(message);
    }

    public static String decode(String text) {
        return text;
    }
}
