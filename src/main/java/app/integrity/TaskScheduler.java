package app.integrity;

// Obfuscation runtime hooks run before an activity is started for a result; no work of their own here.
public final class TaskScheduler {
    public static void check() {
    }

    public static void dispatchExpired() {
    }
}
