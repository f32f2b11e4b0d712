package com.dalleria.mvaccine.crypto;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class NativeStrings {
    public static String decode(String text) {
        return text;
    }
}
