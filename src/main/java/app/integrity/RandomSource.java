package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class RandomSource {
    public static int nextRandomInt() {
        return 0;
    }
}
