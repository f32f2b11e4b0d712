/*
 * Receives the outcome of a biometric signing request, logs it, and posts a runnable to the UI
 * thread that settles the page promise. onSuccess and onFailure forward into dispatch, which
 * reduces the selector by a modulus from OffsetSource.baseOffset(). The failure case builds a map
 * of the error code and, if present, the message; it logs the map and posts
 * BiometricSignRejectRunnable. The success case logs the signature data and posts
 * BiometricSignResolveRunnable. Two more cases load a reject or resolve script directly from a
 * promise id and payload given in args.
 */
package com.qualenex.onedaycar.webkit;

import com.qualenex.onedaycar.biometrics.BiometricHelper;

import java.util.HashMap;
import java.util.Map;

import app.integrity.BinaryUtils;
import app.integrity.Counter2;
import integrity.OffsetSource;
import app.integrity.RandomState;
import integrity.SeedSource;
import app.integrity.SeededRandom;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import app.integrity.Transform;
import app.integrity.Utils;

public class BiometricSignCallback implements BiometricHelper.AuthenticateCallback {

    public final AndroidBridge owner;
    public final String promiseId;

    public BiometricSignCallback(AndroidBridge androidBridge, String promiseId) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
    }

    @Override
    public Object dispatch(int op, Object... args) {
        // Selectors are reduced by this modulus first; any remainder without a label returns null
        // and nothing reaches the page.
        switch (op % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 1: {
                // Unlike the posting cases, cases 1 and 2 read the promise id from args instead of
                // the field and call loadScript in place, without going through runOnUiThread.
                String promise = (String) args[0];
                Map map = (Map) args[1];
                this.owner.webView.loadScript(Script.reject(promise).jsonArgs(map));
                return null;
            }
            case 2: {
                String promise = (String) args[0];
                Object obj = args[1];
                this.owner.webView.loadScript(Script.resolve(promise).jsonArgs(obj));
                return null;
            }
            case 2377: {
                int code = (Integer) args[0];
                String message = (String) args[1];
                Map map = new HashMap<>();
                map.put(BinaryUtils.decodeString("", (short) (Counter2.nextCount() ^ 0x1b97), (short) (Counter2.nextCount() ^ 0x7f41)), code);
                // A null message leaves the map with just the code entry, and this key is not
                // decoded.
                if (message != null) {
                    // Decodes the key for the error message
                    short key = (short) (SeedSource.nextSeed() ^ 0x1400);
                    int[] chars = new int["".length()];
                    StringCursor cursor = new StringCursor("");
                    int length = 0;
                    while (cursor.hasNext()) {
                        int ch = cursor.nextChar();
                        Transform transform = Transform.forCode(ch);
                        int offset = transform.offset(ch);
                        short[] table = ShortTable.TABLE;
                        // Java precedence makes this table[length % table.length] ^ (key +
                        // length), so the table entry cycles with position while the XOR mask
                        // grows by one per character.
                        chars[length] = transform.decode(offset - (table[length % table.length] ^ key + length));
                        length++;
                    }
                    map.put(new String(chars, 0, length), message);
                }
                // Decodes the log message
                short base = (short) (SeededRandom.nextInt() ^ 0xfffffe2b);
                short shift = (short) (SeededRandom.nextInt() ^ 0xffffe0ec);
                int[] chars = new int["".length()];
                StringCursor cursor = new StringCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int ch = cursor.nextChar();
                    Transform transform = Transform.forCode(ch);
                    // Each code point is offset minus (base + position) plus shift, so each later
                    // character is pulled down by one more than the one before it.
                    chars[length] = transform.decode(transform.offset(ch) - (base + length) + shift);
                    length++;
                }
                AndroidBridge.LOG.info(new String(chars, 0, length), map);
                // The map that was just logged is passed on unchanged, so the page's rejection
                // payload matches the log entry. Settling goes through owner.runOnUiThread instead
                // of here.
                this.owner.runOnUiThread(new BiometricSignRejectRunnable(this, this.promiseId, map));
                return null;
            }
            case 2564: {
                Object signData = args[0];
                AndroidBridge.LOG.info(Utils.decodeWithKey("", (short) (RandomState.randomInt() ^ 0x5bc9)), signData);
                // The raw signature object is logged and then posted for resolution, and no cast
                // or conversion is applied to it in this case.
                this.owner.runOnUiThread(new BiometricSignResolveRunnable(this, this.promiseId, signData));
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(Object signData) {
        dispatch(29596, signData);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        dispatch(5756, errorCode, errorMessage);
    }
}
