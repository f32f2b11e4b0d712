package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class TextDecoder {
    public static String decodeText(String text, short key, short key2) {
        return text;
    }
}
