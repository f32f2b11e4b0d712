package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public final class DeviceProbe {
    public static String decode(String text, short key) {
        return text;
    }

    public static String decodeKey(String text, short key, short key2) {
        return text;
    }

    public static String decodeInt(String text, short key, short key2) {
        return text;
    }

    public static String decodeText(String text, short key, short key2) {
        return text;
    }

    public static int keyA() {
        return 0;
    }
}
