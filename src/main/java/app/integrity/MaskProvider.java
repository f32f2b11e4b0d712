package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class MaskProvider {
    public static int value() {
        return 0;
    }
}
