package com.dalleria.mvaccine.crypto;

/**
 * String-hiding helper (used by KSHsmNet and SmartMedic's ManagerController). The hidden
 * literals are gone from the code, so this decodes nothing: it returns the text it is given.
 */
public final class StringDecoderB {
    public static String decode(String text) {
        return text;
    }
}
