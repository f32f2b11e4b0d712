/*
 * Receives the result of a biometric public-key request and settles the matching page promise
 * through the parent runnable's bridge webView. Both onSuccess and onFailure forward into dispatch
 * with a selector and their arguments. dispatch reduces the selector by a modulus built from
 * OffsetSource.baseOffset() and runs the case that remainder picks. One case builds an error map
 * and rejects the promise. The other resolves it with the key string. The promise id and webView
 * are always reached through parent, so this object holds no state of its own.
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.biometrics.BiometricHelper;

import java.util.HashMap;
import java.util.Map;

import app.integrity.Counter2;
import integrity.OffsetSource;
import app.integrity.StringCursor;
import app.integrity.Transform;
import app.integrity.ZipVerifier;

public class BiometricPublicKeyCallback implements BiometricHelper.AuthenticateCallback {
    public final BiometricPublicKeyRunnable parent;

    public BiometricPublicKeyCallback(BiometricPublicKeyRunnable parent) {
        this.parent = parent;
    }

    @Override
    public Object dispatch(int op, Object... args) {
        // The remainder of op, not op itself, chooses the case, so a caller's selector only does
        // work if it reduces to one of these labels; any other remainder returns null and leaves
        // the page promise unsettled.
        switch (op % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2377: {
                int code = (Integer) args[0];
                String message = (String) args[1];
                Map map = new HashMap<>();
                // Decodes the key for the error code
                short key = (short) (Counter2.nextCount() ^ 0x4166);
                int[] chars = new int["".length()];
                StringCursor cursor = new StringCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.nextChar();
                    Transform transform = Transform.forCode(ch);
                    // Each output code point comes from the character's transform offset plus
                    // twice the key plus the current position, so an identical input character
                    // yields a different result at each index.
                    chars[length] = transform.decode(key + key + length + transform.offset(ch));
                    length++;
                }
                map.put(new String(chars, 0, length), code);
                // When the helper gives no message, the map carries only the code entry and the
                // message key is never decoded.
                if (message != null) {
                    map.put(ZipVerifier.decodeName("", (short) (Counter2.nextCount() ^ 0x922)), message);
                }
                this.parent.owner.webView.loadScript(Script.reject(this.parent.promiseId).jsonArgs(map));
                return null;
            }
            case 2564: {
                Object publicKey = args[0];
                // The public key is cast to String before being passed as a plain string argument,
                // so a non-string result would throw ClassCastException here instead of resolving.
                this.parent.owner.webView.loadScript(Script.resolve(this.parent.promiseId).stringArgs((String) publicKey));
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(Object publicKey) {
        dispatch(83660, publicKey);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        dispatch(9135, errorCode, errorMessage);
    }
}
