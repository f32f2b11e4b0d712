/*
 * Saves a token through SQLHelper on AsyncTask's background thread. When done, it loads the Script
 * resolved from the promise id into the bridge's web view, telling page code the write has
 * finished. dispatch reaches both steps by integer code: remainders 1 and 4 for the background
 * step, 2 and 5 for completion.
 */
package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.os.AsyncTask;

import com.qualenex.onedaycar.sql.SQLHelper;

import integrity.OffsetSource;

public class StoreTokenTask extends AsyncTask<Void, Void, Void> {
    public final AndroidBridge bridge;
    public final String token;
    public final String promiseId;

    public StoreTokenTask(final AndroidBridge owner, final String token, final String promiseId) {
        this.bridge = owner;
        this.token = token;
        this.promiseId = promiseId;
    }

    @Override
    public Void doInBackground(Void... params) {
        // the bridge hands out its Context through its dispatcher
        final Context context = (Context) bridge.lookupObject(57449);
        final SQLHelper sql = SQLHelper.inst(context);
        sql.storeToken(token);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // AsyncTask runs onPostExecute on the main thread, where the WebView must be touched. It
        // follows the store whatever storeToken wrote, as long as it didn't throw.
        bridge.webView.loadScript(Script.resolve(promiseId));
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 1:
            case 4:
                // Calling through dispatch runs the step on the caller's thread, not through
                // AsyncTask's scheduling.
                return doInBackground((Void[]) args[0]);
            case 2:
            case 5:
                onPostExecute((Void) args[0]);
                break;
        }
        return null;
    }
}
