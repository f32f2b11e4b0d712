/*
 * AsyncTask that runs an SQLHelper operation in the background and then resolves the page promise
 * with no value. doInBackground and onPostExecute forward into dispatch, which picks the work by a
 * selector reduced modulo a value from OffsetSource.baseOffset(). AsyncTask runs onPostExecute
 * after doInBackground returns, which is what orders the database step before the resolve script.
 */
package com.qualenex.onedaycar.webkit;

import android.content.Context;
import android.os.AsyncTask;

import com.qualenex.onedaycar.sql.SQLHelper;

import integrity.OffsetSource;

public class ClearTokenTask extends AsyncTask<Void, Void, Void> {

    public final AndroidBridge owner;
    public final String promiseId;

    public ClearTokenTask(AndroidBridge androidBridge, String promiseId) {
        this.owner = androidBridge;
        this.promiseId = promiseId;
    }

    public Object dispatch(int i, Object... args) {
        switch (i % (0x5404c6a6 ^ OffsetSource.baseOffset())) {
            case 1:
                // The SQLHelper instance is obtained for the context found by owner.lookupObject,
                // and the operation itself is chosen by a numeric selector.
                SQLHelper.inst((Context) this.owner.lookupObject(33796)).dispatch(202742);
                return null;
            case 2:
                this.owner.webView.loadScript(Script.resolve(this.promiseId));
                return null;
            case 4:
                return doInBackground((Void[]) args[0]);
            case 5:
                onPostExecute((Void) args[0]);
                return null;
            default:
                return null;
        }
    }

    public Void doInBackground(Void... voids) {
        // The varargs array is wrapped in an explicit Object[] so that it arrives whole as args[0]
        // instead of being spread across args.
        return (Void) dispatch(125024, new Object[]{voids});
    }

    public void onPostExecute(Void aVoid) {
        dispatch(239911, aVoid);
    }
}
