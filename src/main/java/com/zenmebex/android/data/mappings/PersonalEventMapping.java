/*
 * Turns one server personal-event record into a row for a gathering's personal_events table.
 * SimpleMapping supplies Record as the record class, getContentUri points at the gathering's
 * personal events, and toContentValues renames the fields where the table's columns differ from
 * the server's names.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.PersonalEventProvider;

import java.util.List;
import java.util.Map;

/**
 * Maps the server's personal events onto personal_events; start_date and end_date become starts_at and ends_at.
 */
public class PersonalEventMapping extends SimpleMapping {
    public PersonalEventMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        return PersonalEventProvider.getContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long id;
        String uuid;
        String name;
        String description;
        String start_date;
        String end_date;
        String removed_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            // The server id becomes entity_id, and the uuid is kept in its own column next to it.
            values.put("entity_id", id);
            values.put("uuid", uuid);
            values.put("name", name);
            values.put("description", description);
            // The dates stay as the server's text; nothing here parses or checks them, so an
            // unreadable date is stored as it came.
            values.put("starts_at", start_date);
            values.put("ends_at", end_date);
            values.put("removed_at", removed_at);
            return values;
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            // Returns null rather than an empty map, because a personal event carries no nested
            // records.
            return null;
        }
    }
}
