package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class OffsetSource {
    public static int offset() {
        return 0;
    }
}
