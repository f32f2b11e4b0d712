package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class SeededRandom {
    public static int cachedInt() {
        return 0;
    }
    public static int next() {
        return 0;
    }
    public static int nextInt() {
        return 0;
    }
}
