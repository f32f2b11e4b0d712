package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Base64Codec {
    public static String decode(String text, short key) {
        return text;
    }
}
