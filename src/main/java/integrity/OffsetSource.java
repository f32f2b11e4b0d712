package integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class OffsetSource {
    public static int offset() {
        return 0x5404cb95;
    }
    public static int baseOffset() {
        return 0x5404cb95;
    }
    public static int modulus() {
        return 0x5404cb95;
    }
    public static int value() {
        return 0x5404cb95;
    }
    public static int seed() {
        return 0x5404cb95;
    }
}
