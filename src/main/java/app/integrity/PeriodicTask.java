package app.integrity;

// Obfuscation runtime hook that the app runs at start; it has no work of its own here.
public final class PeriodicTask {
    public static void runSetup() {
    }
}
