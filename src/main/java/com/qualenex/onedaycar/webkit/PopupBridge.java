/*
 * Holds one constant, NAME, built once in the static initializer by mapping each character through
 * Transform with a key derived from SeedSource's seed.
 */
package com.qualenex.onedaycar.webkit;

import integrity.SeedSource;
import app.integrity.StringCursor;
import app.integrity.Transform;

public class PopupBridge {
    public static final String NAME;

    // NAME is decoded when the class is loaded
    static {
        int mask = 0x7a00611d ^ 0x180ff1b7 ^ 0x620fab43;
        int seed = SeedSource.seed();
        // (seed | mask) & (~seed | ~mask) equals seed XOR mask, cut to a short. The per-position
        // term in the loop is likewise pos XOR key.
        short key = (short) ((seed | mask) & (~seed | ~mask));
        int[] codes = new int["".length()];
        StringCursor cursor = new StringCursor("");
        int pos = 0;
        while (cursor.hasNext()) {
            int ch = cursor.next();
            Transform transform = Transform.forChar(ch);
            codes[pos] = transform.fromValue((~pos & key | ~key & pos) + transform.toValue(ch));
            pos++;
        }
        NAME = new String(codes, 0, pos);
    }

}
