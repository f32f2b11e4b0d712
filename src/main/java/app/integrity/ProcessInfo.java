package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class ProcessInfo {
    public static int id() {
        return 0;
    }
    public static int key() {
        return 0;
    }
    public static int processId() {
        return 0;
    }
    public static int processKey() {
        return 0;
    }
    public static int seed() {
        return 0;
    }
    public static int token() {
        return 0;
    }
    public static int value() {
        return 0;
    }
}
