package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings"). Walks the given text as StringCursor does.
public final class CharIterator extends StringCursor {
    public CharIterator(String text) {
        super(text);
    }
}
