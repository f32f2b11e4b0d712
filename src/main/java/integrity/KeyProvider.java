package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class KeyProvider {
    public static int next() {
        return 0;
    }
}
