package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings"). Walks the given text as StringCursor does.
public final class CharCursor extends StringCursor {
    public CharCursor(String text) {
        super(text);
    }
}
