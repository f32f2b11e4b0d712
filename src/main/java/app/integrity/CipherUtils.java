package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class CipherUtils {
    public static String decodeName(String text, short key) {
        return text;
    }
}
