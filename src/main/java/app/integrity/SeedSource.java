package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class SeedSource {
    public static int seed() {
        return 0;
    }
}
