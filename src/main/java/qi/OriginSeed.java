package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class OriginSeed {
    public static int key() {
        return 0;
    }
}
