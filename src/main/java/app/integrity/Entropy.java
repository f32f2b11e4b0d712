package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Entropy {
    public static int entropy() {
        return 0;
    }
    public static int nextEntropy() {
        return 0;
    }
    public static int seed() {
        return 0;
    }
    public static int value() {
        return 0;
    }
}
