package com.qualenex.onedaycar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** Test contacts provider: an address book (name, phone) that answers Phone queries, filtered by a LIKE %text%. */
public class ContactsStub extends ContentProvider {
    final List<String[]> book = new ArrayList<>();

    /** Adds "name:phone,name:phone,..." to the address book. */
    public void add(String contacts) {
        for (String contact : contacts.split(",")) {
            book.add(contact.trim().split(":", 2));
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String filter = selectionArgs == null ? null : selectionArgs[0].replace("%", "");
        for (String[] row : book) {
            if (filter == null || row[0].contains(filter)) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
