package com.strings.decode.table;

/**
 * String-hiding helper of the scan SDK. The hidden literals are gone from the code,
 * so this decodes nothing: it returns the text it is given.
 */
public final class StringCatalog {
    public static String lookup(String text) {
        return text;
    }
}
