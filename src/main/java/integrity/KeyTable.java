package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class KeyTable {
    public static final short[] values = {0};
}
