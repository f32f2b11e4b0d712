package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class BuildSeed {
    public static int key() {
        return 0;
    }
}
