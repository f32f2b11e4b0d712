package com.soltato.dstoolkit.exception;

/**
 * Error of the signing toolkit; the message is the error text the toolkit reports.
 */
public class DSToolkitException extends Exception {
    public DSToolkitException(String message) {
        super(message);
    }
}
