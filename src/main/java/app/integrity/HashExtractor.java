package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class HashExtractor {
    public static String extract(String text, short key) {
        return text;
    }
}
