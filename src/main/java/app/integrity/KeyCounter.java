package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class KeyCounter {
    public static int count() {
        return 0;
    }
}
