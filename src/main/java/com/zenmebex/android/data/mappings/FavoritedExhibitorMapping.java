/*
 * Turns each favourited exhibitor from the server into a row under the gathering's favourite
 * exhibitors URI. removed_at is copied unchanged as text, and is null when the JSON has none.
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
 * Maps the server's favourited exhibitors onto the favourite exhibitors, entity_id being the exhibitor's id.
 */
public class FavoritedExhibitorMapping extends SimpleMapping {
    public FavoritedExhibitorMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        // Ignores recordClass; every Record goes to this gathering's exhibitors URI.
        return FavoriteResourceProvider.getExhibitorsContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long exhibitor_id;
        String removed_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            // A missing exhibitor_id leaves entity_id null in the row.
            values.put("entity_id", exhibitor_id);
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
