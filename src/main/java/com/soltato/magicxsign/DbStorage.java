package com.soltato.magicxsign;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Certificate store in the app's SQLite database: one row per subject DN holding the sign pair
 * (certType 1) and the key-management pair (certType 2), each private key as its encrypted bytes.
 * Rows are indexed in insertion order. The slot numbers the callers pass select nothing here: the
 * database has one store.
 */
public class DbStorage {
    private static final String DB_NAME = "magicxsign_certs.db";
    private static final String TABLE = "certs";

    private final Context context;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public DbStorage(Context context) {
        this.context = context;
    }

    public void open() {
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pki_type INTEGER, cert_type INTEGER, "
                        + "dn TEXT UNIQUE, sign_cert BLOB, sign_key BLOB, km_cert BLOB, km_key BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
    }

    public void close() {
        if (helper != null)
            helper.close();
        helper = null;
        db = null;
    }

    public void refresh() {
        if (db == null || !db.isOpen())
            open();
    }

    public int getCertCount(int slot, int subSlot) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public byte[] readCert(int slot, int subSlot, int certType, int index) {
        return readColumn(certType == 1 ? "sign_cert" : "km_cert", index);
    }

    public byte[] readPriKey(int slot, int subSlot, int certType, int index) {
        return readColumn(certType == 1 ? "sign_key" : "km_key", index);
    }

    public boolean updatePriKey(int slot, int subSlot, int certType, int index, byte[] key) {
        long id = rowId(index);
        if (id < 0)
            return false;
        ContentValues v = new ContentValues();
        v.put(certType == 1 ? "sign_key" : "km_key", key);
        return db.update(TABLE, v, "id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    public boolean deleteCert(int slot, int subSlot, int index) {
        long id = rowId(index);
        return id >= 0 && db.delete(TABLE, "id = ?", new String[]{String.valueOf(id)}) == 1;
    }

    /** Stores the given pair(s) under the subject DN, adding a row or filling the existing one. */
    public boolean writeCertAndPriKey(int pkiType, int certType, String dn, byte[] signCert, byte[] signKey, byte[] kmCert, byte[] kmKey) {
        ContentValues v = new ContentValues();
        v.put("pki_type", pkiType);
        v.put("cert_type", certType);
        v.put("dn", dn);
        if (signCert != null) {
            v.put("sign_cert", signCert);
            v.put("sign_key", signKey);
        }
        if (kmCert != null) {
            v.put("km_cert", kmCert);
            v.put("km_key", kmKey);
        }
        if (db.update(TABLE, v, "dn = ?", new String[]{dn}) == 1)
            return true;
        return db.insert(TABLE, null, v) != -1;
    }

    private long rowId(int index) {
        Cursor c = db.rawQuery("SELECT id FROM " + TABLE + " ORDER BY id LIMIT 1 OFFSET ?", new String[]{String.valueOf(index)});
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    private byte[] readColumn(String column, int index) {
        Cursor c = db.rawQuery("SELECT " + column + " FROM " + TABLE + " ORDER BY id LIMIT 1 OFFSET ?", new String[]{String.valueOf(index)});
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }
}
