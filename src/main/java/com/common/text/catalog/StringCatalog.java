package com.common.text.catalog;

/**
 * String-hiding helper of the scan SDK. The hidden literals are gone from the code,
 * so this decodes nothing: it returns the text it is given.
 */
public final class StringCatalog {
    public static String get(String text) {
        return text;
    }
}
