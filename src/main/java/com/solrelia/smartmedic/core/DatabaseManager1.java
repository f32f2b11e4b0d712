/*
 * Provides the same open and close helpers for smartmedic1.db, except that opening checks the file
 * first and, when it is absent, logs the path and returns null. Callers must therefore null-check
 * the result, while the close helpers already accept null.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalleria.mvaccine.crypto.HsmException;
import com.solrelia.smartmedic.VLog;

import java.io.File;

public final class DatabaseManager1 {
    public static final String dbFileName = "/smartmedic1.db";

    public static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = null;
        String databasePath = context.getFilesDir().getAbsolutePath();
        File dbFile = new File(databasePath + dbFileName);

        // The existence check avoids the exception that opening a missing file read-write without
        // the create flag would raise; a file that exists but cannot be opened still throws.
        if (dbFile.exists()) {
            db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, 0);
        }
        else {
            VLog.log(Constants.LOG_TAG, databasePath + dbFileName + HsmException.decode(""));
        }
        return db;
    }

    /**
     * Null-tolerant, so it can take openDatabase's null result directly.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {}
        }
    }

    public static void releaseDatabase(SQLiteDatabase db) {
        closeDatabase(db);
    }

    public static void closeCursor(Cursor cur) {
        if (cur != null) {
            try {
                cur.close();
            } catch (Exception e) {}
        }
    }

    public static void releaseCursor(Cursor cur) {
        closeCursor(cur);
    }
}
