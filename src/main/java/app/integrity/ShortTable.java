package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class ShortTable {
    public static final short[] TABLE = {0};
    public static final short[] VALUES = {0};
    public static final short[] values = {0};
}
