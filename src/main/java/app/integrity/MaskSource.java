package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class MaskSource {
    public static int mask() {
        return 0;
    }
}
