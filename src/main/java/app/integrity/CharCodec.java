package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class CharCodec {
    private static final CharCodec IDENTITY = new CharCodec();

    private CharCodec() {
    }

    public static CharCodec forChar(int codePoint) {
        return IDENTITY;
    }

    public int toCode(int value) {
        return value;
    }

    public int fromCode(int value) {
        return value;
    }
}
