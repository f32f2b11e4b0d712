package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class TextDecoder {
    public static String decode(String text, short key) {
        return text;
    }
}
