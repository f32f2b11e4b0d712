package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class ZipSignatureUtils {
    public static String decodeShifted(String text, short key) {
        return text;
    }
    public static String decodeString(String text, short key) {
        return text;
    }
}
