package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Counter2 {
    public static int key() {
        return 0;
    }
}
