/*
 * Turns each favourited event from the server into a row under the gathering's favourite events
 * URI. removed_at is copied unchanged as text, and is null when the JSON has none.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.FavoriteResourceProvider;

import java.util.List;
import java.util.Map;

/**
 * Maps the server's favourited events onto the favourite events, entity_id being the event's id.
 */
public class FavoritedEventMapping extends SimpleMapping {
    public FavoritedEventMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        // Ignores recordClass; every Record goes to this gathering's events URI.
        return FavoriteResourceProvider.getEventsContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long event_id;
        String removed_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            // A missing event_id leaves entity_id null in the row.
            values.put("entity_id", event_id);
            values.put("removed_at", removed_at);
            return values;
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            // With nothing nested, store inserts only these rows.
            return null;
        }
    }
}
