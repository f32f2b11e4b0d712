package com.dalleria.mvaccine.crypto;

/**
 * Helper for the hidden strings of this package. The literals are hidden (empty) and nothing is
 * decoded: decode returns its input.
 */
public final class StringDecoderB {
    private StringDecoderB() {
    }

    public static String decode(String s) {
        return s;
    }
}
