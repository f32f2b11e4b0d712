package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Bootstrap {
    public static String decodeName(String text, short key, short key2) {
        return text;
    }
    public static String decodeText(String text, short key, short key2) {
        return text;
    }
}
