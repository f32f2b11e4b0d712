package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Helpers {
    public static String decode(String text, short key) {
        return text;
    }
    public static String decodeString(String text, short key) {
        return text;
    }
    public static String decodeWithOffset(String text, short key) {
        return text;
    }
}
