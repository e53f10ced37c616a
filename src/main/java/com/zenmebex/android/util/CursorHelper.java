/*
 * Reads a cursor's current row by column name, without the caller looking up column indexes.
 */
package com.zenmebex.android.util;

import android.database.Cursor;

/**
 * Reads the current row's columns by name; a column the cursor lacks reads as null.
 */
public class CursorHelper {
    final Cursor cursor;

    public CursorHelper(Cursor cursor) {
        this.cursor = cursor;
    }

    public String getString(String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for an absent column; in that case the method returns null
        // instead of reading.
        return index < 0 ? null : cursor.getString(index);
    }
}
