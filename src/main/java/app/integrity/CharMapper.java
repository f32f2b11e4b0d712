package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class CharMapper {
    private static final CharMapper IDENTITY = new CharMapper();

    private CharMapper() {
    }

    public static CharMapper of(int codePoint) {
        return IDENTITY;
    }

    public int toValue(int value) {
        return value;
    }

    public int toChar(int value) {
        return value;
    }
}
