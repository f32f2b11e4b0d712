package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class MixDecoder {
    public static String decodePair(String text, short key, short key2) {
        return text;
    }
    public static String decodeSingle(String text, short key) {
        return text;
    }
}
