package com.WellaVik.mVaccine.b2b2c.util;

/**
 * String-hiding helper of the scan SDK. The hidden literals are gone from the code,
 * so this decodes nothing: it returns the text it is given.
 */
public final class TextDecoder {
    public static String decode(String text) {
        return text;
    }
}
