package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class HashSeed {
    public static int key() {
        return 0;
    }
}
