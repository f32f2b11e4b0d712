package app.integrity;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings").
public class StringCursor {
    private final String text;
    private int index;

    public StringCursor(String text) {
        this.text = text;
    }

    public boolean hasNext() {
        return index < text.length();
    }

    public boolean hasMore() {
        return hasNext();
    }

    public int next() {
        int codePoint = text.codePointAt(index);
        index += Character.charCount(codePoint);
        return codePoint;
    }

    public int nextChar() {
        return next();
    }

    public int nextCodePoint() {
        return next();
    }
}
