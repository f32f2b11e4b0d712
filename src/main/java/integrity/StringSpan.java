package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class StringSpan {
    public static String exec(String text, short key) {
        return text;
    }
}
