/*
 * Handles an E2E response. When the response reports success, it logs a message and registers the
 * device with PushManager, using two values read from the response. In every outcome the case that
 * handles responses then calls back into e2e. onResponse forwards into dispatch, whose selector is
 * reduced modulo a value from OffsetSource.baseOffset().
 */
package com.qualenex.onedaycar.webkit;

import android.content.Context;

import com.qualenex.onedaycar.api.E2E;
import com.qualenex.onedaycar.entities.ResE2E;

import m.client.push.library.PushManager;

import org.json.JSONObject;

import app.integrity.Counter2;
import integrity.OffsetSource;
import integrity.RandomSource;
import integrity.SeedSource;
import app.integrity.ShortTable;
import app.integrity.StringCursor;
import app.integrity.Transform;
import app.integrity.Utils;
import app.integrity.ZipSignatureUtils;

public class PushRegisterCallback implements E2E.Callback {

    public final AndroidBridge owner;
    public final E2E e2e;

    public PushRegisterCallback(AndroidBridge androidBridge, E2E e2e) {
        this.owner = androidBridge;
        this.e2e = e2e;
    }

    @Override
    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 2497:
                return null;
            case 2512: {
                ResE2E resE2E = (ResE2E) args[0];
                // The success flag is read through a numbered dispatch on ResE2E and unboxed. If
                // it is false, registration is skipped but the e2e call below still runs.
                if ((Boolean) resE2E.dispatch(128408)) {
                    try {
                        PushManager pushManager = PushManager.getInstance();
                        // Decodes the log message
                        short base = (short) (RandomSource.nextRandomInt() ^ 0xffffbe2f);
                        short step = (short) (RandomSource.nextRandomInt() ^ 0xffffc7be);
                        int[] chars = new int["".length()];
                        StringCursor cursor = new StringCursor("");
                        int length = 0;
                        while (cursor.hasNext()) {
                            int ch = cursor.nextChar();
                            Transform transform = Transform.forCode(ch);
                            int offset = transform.offset(ch);
                            short[] table = ShortTable.TABLE;
                            // Precedence makes this table[length % table.length] ^ (length * step
                            // + base), so the XOR mask grows by step for each character.
                            chars[length] = transform.decode(offset - (table[length % table.length] ^ length * step + base));
                            length++;
                        }
                        AndroidBridge.LOG.debug(new String(chars, 0, length));
                        JSONObject userInfo = new JSONObject();
                        // Both user-info values come from numbered dispatches on the response and
                        // are cast to String, and JSONObject.put can throw JSONException, which
                        // the catch below absorbs.
                        userInfo.put(ZipSignatureUtils.decodeString("", (short) (Counter2.nextCount() ^ 0x3f4d)), (String) resE2E.dispatch(148677));
                        userInfo.put(Utils.decodeString("", (short) (SeedSource.nextSeed() ^ 0x7f31), (short) (SeedSource.nextSeed() ^ 0x38d8)), (String) resE2E.dispatch(152058));
                        // The Context passed to registration is fetched from the bridge by a
                        // numeric lookup.
                        pushManager.registerServiceAndUser((Context) this.owner.lookupObject(6), userInfo);
                    } catch (Exception e) {
                        // Push registration failures are ignored
                    }
                }
                // This runs whether registration happened, was skipped, or threw, so the e2e
                // sequence continues regardless of the push outcome.
                this.e2e.dispatch(277079);
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void onResponse(ResE2E resE2E) {
        dispatch(36302, resE2E);
    }
}
