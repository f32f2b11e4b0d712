package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class ShiftDecoder {
    public static String decode(String text, short key, short key2) {
        return text;
    }
}
