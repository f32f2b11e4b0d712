package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class OffsetDecoder {
    public static String decodeShifted(String text, short key) {
        return text;
    }
    public static String decodeMixed(String text, short key) {
        return text;
    }
}
