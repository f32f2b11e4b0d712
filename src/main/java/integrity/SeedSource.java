package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class SeedSource {
    public static int seed() {
        return 0;
    }
    public static int nextSeed() {
        return 0;
    }
    public static int value() {
        return 0;
    }
}
