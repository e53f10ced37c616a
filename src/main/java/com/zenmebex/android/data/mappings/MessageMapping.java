/*
 * Turns one server message-state record into a row for the messages table of the active
 * gathering's database. SimpleMapping holds Record as the record class, getContentUri picks that
 * gathering's messages URI, and each Record yields its column values. getAssociatedRecords returns
 * null, not an empty map.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.MessageProvider;

import java.util.List;
import java.util.Map;

/**
 * Maps the server's message states onto messages.
 */
public class MessageMapping extends SimpleMapping {
    public MessageMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        return MessageProvider.getContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long id;
        String removed_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            // The server's id goes into message_id, the same column that MessageProvider's views
            // URI scopes on.
            values.put("message_id", id);
            values.put("removed_at", removed_at);
            return values;
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            return null;
        }
    }
}
