package app.integrity;

// Applies restored counts to a record; the obfuscated original's work here is not known, so it does none.
public final class StateApplier {
    public static void apply(int[] counts, JsonRecord record) {
    }
}
