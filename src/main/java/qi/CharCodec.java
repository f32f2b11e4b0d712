package qi;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class CharCodec {
    private static final CharCodec IDENTITY = new CharCodec();

    private CharCodec() {
    }

    public static CharCodec of(int codePoint) {
        return IDENTITY;
    }

    public int decode(int value) {
        return value;
    }

    public int encode(int value) {
        return value;
    }
}
