/*
 * Turns one server note record into a row for the notes table of a gathering's database.
 * SimpleMapping holds Record as the only record class, getContentUri names the gathering's notes
 * URI, and toContentValues copies each field under its column name.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.NoteProvider;

import java.util.List;
import java.util.Map;

/**
 * Maps the server's notes onto notes; the server's id is kept as entity_id.
 */
public class NoteMapping extends SimpleMapping {
    public NoteMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        // The URI depends only on the gathering's id; recordClass is ignored because this mapping
        // has a single record class.
        return NoteProvider.getContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long id;
        String path;
        String title;
        String text;
        String removed_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            values.put("entity_id", id);
            values.put("path", path);
            values.put("title", title);
            values.put("text", text);
            // A null field becomes a key with a null value, not a missing key, so the column is
            // written as NULL.
            values.put("removed_at", removed_at);
            return values;
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            // Returns null rather than an empty map, since a note brings no nested records.
            return null;
        }
    }
}
