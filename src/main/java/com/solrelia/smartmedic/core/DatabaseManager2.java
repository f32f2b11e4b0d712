/*
 * Provides the same helpers for smartmedic2.db, opening it directly so a missing file surfaces as
 * an exception from SQLiteDatabase.openDatabase rather than a null return; close errors are
 * swallowed and null arguments ignored.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseManager2 {
    public static final String dbFileName = "/smartmedic2.db";

    /**
     * The path is the files directory plus dbFileName, so a files directory ending in /files gives
     * .../files/smartmedic2.db; flags 0 open it read-write.
     */
    public static SQLiteDatabase openDatabase(Context context) {
        String databasePath = context.getFilesDir().getAbsolutePath();
        File dbFile = new File(databasePath + dbFileName);

        return SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, 0);
    }

    public static void closeDatabase(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {

            }
        }
    }

    public static void releaseDatabase(SQLiteDatabase db) {
        closeDatabase(db);
    }

    /**
     * Ignores null and close errors, matching closeDatabase.
     */
    public static void closeCursor(Cursor cur) {
        if (cur != null) {
            try {
                cur.close();
            } catch (Exception e) {

            }
        }
    }

    public static void releaseCursor(Cursor cur) {
        closeCursor(cur);
    }
}
