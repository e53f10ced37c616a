/*
 * Turns each check-in from the server into one row under the gathering's check-in URI. Record's
 * fields carry the JSON key names that Gson fills.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.CheckInProvider;

import java.util.List;
import java.util.Map;

/**
 * Maps the server's check-ins onto check_ins; the server's id is kept as entity_id.
 */
public class CheckInMapping extends SimpleMapping {
    public CheckInMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        // Ignores recordClass, since Record has no nested records to send elsewhere.
        return CheckInProvider.getContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long id;
        String kind;
        Long resource_id;
        String checked_in_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            // A key missing from the JSON leaves its field null, and that goes in as a null
            // column.
            values.put("entity_id", id);
            values.put("kind", kind);
            values.put("resource_id", resource_id);
            values.put("checked_in_at", checked_in_at);
            return values;
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            // null tells ResourceDependency.store there is nothing nested, so each chunk needs one
            // bulkInsert.
            return null;
        }
    }
}
