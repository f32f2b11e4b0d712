package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class KeyedDecoder {
    public static String decodeWithKey(String text, short key) {
        return text;
    }
}
