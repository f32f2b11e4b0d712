package com.qualenex.onedaycar.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import integrity.OffsetSource;

/** The app's SQLite store: the push token the page hands over. */
public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "onedaycar.db";
    public static final String TABLE_TOKEN = "push_token";

    private static SQLHelper instance;

    private SQLHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized SQLHelper inst(Context context) {
        if (instance == null) {
            instance = new SQLHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TOKEN + " (id INTEGER PRIMARY KEY AUTOINCREMENT, token TEXT NOT NULL, created INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps only the given token. */
    public void storeToken(String token) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_TOKEN, null, null);
            ContentValues values = new ContentValues();
            values.put("token", token);
            values.put("created", System.currentTimeMillis());
            db.insertOrThrow(TABLE_TOKEN, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Object dispatch(int op, Object... args) {
        switch (op % (0x5404c6a6 ^ OffsetSource.offset())) {
            case 2:
                // clears the stored token
                getWritableDatabase().delete(TABLE_TOKEN, null, null);
                return null;
        }
        return null;
    }
}
