package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Counter2 {
    public static int current() {
        return 0;
    }
    public static int nextCount() {
        return 0;
    }
    public static int nextValue() {
        return 0;
    }
    public static int seed() {
        return 0;
    }
    public static int value() {
        return 0;
    }
}
