package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class BinaryUtils {
    public static String decodeString(String text, short key, short key2) {
        return text;
    }
}
