package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Guard {
    public static boolean isTripped() {
        return false;
    }
}
