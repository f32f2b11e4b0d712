package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class SeedSource {
    public static int key() {
        return 0;
    }
}
