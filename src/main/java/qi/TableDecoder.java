package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class TableDecoder {
    public static String decode(String text, short key) {
        return text;
    }
}
