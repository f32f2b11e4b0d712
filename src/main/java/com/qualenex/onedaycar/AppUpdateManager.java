/*
 * Runs a one-time upgrade step when the version saved in preferences is older than
 * APP_UPDATE_VERSION, then saves the version that step returns. update enters handle with a
 * Context, and that branch reads the stored version through prefer and calls onUpdate. onUpdate
 * re-enters handle with the old and target versions, and the value it gets back is written with
 * setAppUpdateVersion. Every entry point funnels through handle, which picks its branch from the
 * remainder of the given code against a value mixed with OffsetSource.offset().
 */
package com.qualenex.onedaycar;

import android.content.Context;

import com.qualenex.onedaycar.conf.Prefer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.integrity.Counter2;
import integrity.OffsetSource;
import app.integrity.ProcessInfo;
import integrity.RandomSource;
import app.integrity.StringCursor;
import app.integrity.Transform;
import app.integrity.ZipSignatureUtils;
import app.integrity.ZipVerifier;

public class AppUpdateManager {

    public static final int APP_UPDATE_VERSION = 1;

    public final Prefer prefer;

    public AppUpdateManager(Context context) {
        this.prefer = Prefer.from(context);
    }

    // Routes an operation code to its handler
    private Object handle(int timepass, Object... args) {
        // A code reaches a case only when its remainder matches for the current offset; any other
        // remainder falls through to the final return null.
        switch (timepass % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1:
                Context context = ((Context) args[0]);

                // loading from prefer
                int storedVersion = (int) prefer.dispatch(77720);

                // only in case that the stored version is older than APP_UPDATE_VERSION
                if (storedVersion < APP_UPDATE_VERSION) {

                    // do execute the onUpdate method
                    int resultVersion = onUpdate(context, storedVersion, APP_UPDATE_VERSION);

                    // Example: a stored 0 is below 1, so onUpdate(context, 0, 1) returns 1 and 1
                    // is saved; on the next start 1 < 1 fails and the step is skipped.
                    prefer.setAppUpdateVersion(resultVersion);
                }
                return null;

            case 3:
                Context context2 = ((Context) args[0]);
                int oldVersion = ((Integer) args[1]);
                int currentVersion = ((Integer) args[2]);

                Logger logger = LoggerFactory.getLogger(ZipSignatureUtils.decodeShifted("", (short) (Counter2.current() ^ 0x6304)));
                // Both messages take oldVersion and currentVersion as arguments, so each logged
                // line carries the versions of this upgrade.
                logger.info(ZipVerifier.decodeName("", (short) (ProcessInfo.id() ^ 0x19aa)), oldVersion, currentVersion);

                short key = (short) (RandomSource.nextRandomInt() ^ 0xffffe4ae);
                short offset = (short) (RandomSource.nextRandomInt() ^ 0xffffe201);
                int[] chars = new int["".length()];
                StringCursor cursor = new StringCursor("");
                int length = 0;
                while (cursor.hasNext()) {
                    int codePoint = cursor.next();
                    Transform transform = Transform.of(codePoint);
                    // Each output code point is the input one shifted by key plus its index plus
                    // offset, with key and offset drawn fresh from RandomSource.
                    chars[length] = transform.encode(key + length + transform.decode(codePoint) + offset);
                    length++;
                }
                logger.info(new String(chars, 0, length), oldVersion, currentVersion);

                // Returning the target unchanged makes the saved version jump straight to
                // APP_UPDATE_VERSION, whatever the old one was.
                return currentVersion;

        }
        return null;
    }

    private int onUpdate(Context context, int currentVer, int appUpdateVer) {
        // The cast unboxes the handler's result, so the branch reached here must return a non-null
        // Integer.
        return (int) handle(70962, context, currentVer, appUpdateVer);
    }

    public Object dispatch(int timepass, Object... args) {
        return handle(timepass, args);
    }

    public void update(Context context) {
        handle(155435, context);
    }
}
