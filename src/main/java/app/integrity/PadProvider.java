package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class PadProvider {
    public static int value() {
        return 0;
    }
}
