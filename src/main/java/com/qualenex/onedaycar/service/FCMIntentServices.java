/*
 * Receives Firebase push callbacks and logs them through one shared SLF4J logger.
 * onMessageReceived and onNewToken each forward a fixed code and their argument to handleEvent.
 * The dispatch method exposes the same switch to outside callers. One branch logs a RemoteMessage.
 * The other hands a new token to the parent push service first and then logs it with a format
 * string built character by character at run time.
 */
package com.qualenex.onedaycar.service;

import com.google.firebase.messaging.RemoteMessage;

import m.client.push.library.service.FCMIntentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.integrity.Entropy;
import app.integrity.Helpers;
import integrity.OffsetSource;
import integrity.RandomSource;
import app.integrity.SecurityUtils;
import app.integrity.StringCursor;
import app.integrity.Transform;

public class FCMIntentServices extends FCMIntentService {

    /**
     * Public and static, so every instance shares one logger; its name is computed once, at class
     * initialisation, from SecurityUtils.decodeLookup keyed by Entropy.value().
     */
    public static final Logger LOG = LoggerFactory.getLogger(SecurityUtils.decodeLookup("", (short) (Entropy.value() ^ 0xffffbf23)));

    // Selects the operation from the call code.
    private Object handleEvent(int op, Object... args) {
        // The code is reduced modulo (0x5404c6a6 XOR OffsetSource.value()), and the remainder, not
        // the raw code, picks the case; any remainder other than 3 or 5 falls through to return
        // null with no effect.
        switch (op % (0x5404c6a6 ^ OffsetSource.value())) {
            case 3: {
                // args[0] must be a RemoteMessage, or the cast throws ClassCastException.
                RemoteMessage remoteMessage = (RemoteMessage) args[0];
                LOG.info(Helpers.decodeWithOffset("", (short) (RandomSource.nextRandomInt() ^ 0xffff9997)), remoteMessage);
                return null;
            }
            case 5: {
                String newTken = (String) args[0];
                // The parent's onNewToken runs before the log format is built, so the push library
                // receives the token whatever the logging step does.
                super.onNewToken(newTken);
                short shift = (short) (OffsetSource.value() ^ 0xffff8c81);
                short shift2 = (short) (OffsetSource.value() ^ 0xffffc2fd);
                // Sized from the source literal; each loop step fills one slot, and idx1 ends as
                // the count of slots used.
                int[] chars = new int["".length()];
                StringCursor source = new StringCursor("");
                int idx1 = 0;
                // Decodes the log message format.
                for (; source.hasMore(); idx1++) {
                    int codePoint = source.nextChar();
                    Transform transform = Transform.forCode(codePoint);
                    // The value passed to decode is shift + idx1 + offset - shift2, so the same
                    // code point decodes differently at each position.
                    chars[idx1] = transform.decode(shift + idx1 + transform.offset(codePoint) - shift2);
                }
                // The token is the single argument for the decoded format.
                LOG.info(new String(chars, 0, idx1), newTken);
                return null;
            }
        }
        return null;
    }

    /**
     * Public entry to the same switch, so the same remainder rule applies to any code passed in
     * here.
     */
    public Object dispatch(int op, Object... args) {
        return handleEvent(op, args);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        handleEvent(246670, remoteMessage);
    }

    @Override
    public void onNewToken(String s) {
        handleEvent(209503, s);
    }
}
