package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class SignatureUtils {
    public static String decodeText(String text, short key) {
        return text;
    }
    public static String decodeTextWithTable(String text, short key) {
        return text;
    }
}
