package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class RandomState {
    public static int randomInt() {
        return 0;
    }
    public static int current() {
        return 0;
    }
    public static int next() {
        return 0;
    }
    public static int seed() {
        return 0;
    }
}
