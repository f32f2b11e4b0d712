package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class Transform {
    private static final Transform IDENTITY = new Transform();

    private Transform() {
    }

    public static Transform of(int codePoint) {
        return IDENTITY;
    }

    public static Transform forChar(int codePoint) {
        return IDENTITY;
    }

    public static Transform forCode(int codePoint) {
        return IDENTITY;
    }

    public static Transform forCodePoint(int codePoint) {
        return IDENTITY;
    }

    public int decode(int value) {
        return value;
    }

    public int encode(int value) {
        return value;
    }

    public int toValue(int value) {
        return value;
    }

    public int fromValue(int value) {
        return value;
    }

    public int toCode(int value) {
        return value;
    }

    public int fromCode(int value) {
        return value;
    }

    public int offset(int value) {
        return value;
    }
}
