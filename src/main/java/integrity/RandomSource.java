package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class RandomSource {
    public static int nextRandomInt() {
        return 0;
    }
    public static int nextKey() {
        return 0;
    }
}
