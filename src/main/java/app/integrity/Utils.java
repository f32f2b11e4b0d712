package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Utils {
    public static String decode(String text, short key) {
        return text;
    }
    public static String decode(String text, short key, short key2) {
        return text;
    }
    public static String decodeString(String text, short key, short key2) {
        return text;
    }
    public static String decodeWithKey(String text, short key) {
        return text;
    }
    public static String decodeWithKey(String text, short key, short key2) {
        return text;
    }
    public static String decodeWithSeed(String text, short key, short key2) {
        return text;
    }
}
