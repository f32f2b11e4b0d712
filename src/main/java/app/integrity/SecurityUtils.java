package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class SecurityUtils {
    public static String decodeLookup(String text, short key) {
        return text;
    }
}
