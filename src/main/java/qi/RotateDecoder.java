package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class RotateDecoder {
    public static String decode(String text, short key) {
        return text;
    }
}
