package com.WellaVik.mVaccine.b2b2c.util;

/**
 * String-hiding helper of the scan SDK. The hidden literals are gone from the code,
 * so this decodes nothing: each accessor returns the text it is given.
 */
public final class StringResources {
    public static String getText(String text) {
        return text;
    }

    public static String get(String text) {
        return text;
    }

    public static String getString(String text) {
        return text;
    }
}
