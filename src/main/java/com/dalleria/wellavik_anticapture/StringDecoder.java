package com.dalleria.wellavik_anticapture;

/**
 * String-hiding helper of the anti-capture SDK. The hidden literals are gone from the code,
 * so this decodes nothing: it returns the text it is given.
 */
public final class StringDecoder {
    public static String decode(String text) {
        return text;
    }
}
