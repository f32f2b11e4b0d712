package qi;

import app.integrity.StringCursor;

// Obfuscation runtime helper: decodes nothing (see README, "Hidden strings"). Walks the given text as StringCursor does.
public final class CodePointReader extends StringCursor {
    public CodePointReader(String text) {
        super(text);
    }
}
