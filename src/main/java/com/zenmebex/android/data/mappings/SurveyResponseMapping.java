/*
 * Turns one server survey-response record into a row for a gathering's event_survey_responses
 * table. Record is the single record class held by SimpleMapping, and getContentUri gives the
 * gathering's responses URI.
 */
package com.zenmebex.android.data.mappings;

import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.providers.EventSurveyResponseProvider;

import java.util.List;
import java.util.Map;

/**
 * Maps the server's survey responses onto event_survey_responses; the server's id is kept as entity_id.
 */
public class SurveyResponseMapping extends SimpleMapping {
    public SurveyResponseMapping() {
        super(Record.class);
    }

    @Override
    public Uri getContentUri(Class<? extends IJsonRecord> recordClass, Gathering gathering) {
        return EventSurveyResponseProvider.getContentUri(gathering.getId());
    }

    public static class Record implements IJsonRecord {
        Long id;
        Long survey_id;
        Long event_id;
        String updated_at;

        @Override
        public ContentValues toContentValues(Resources resources, Gathering gathering) {
            ContentValues values = new ContentValues();
            // survey_id and event_id are copied unchanged beside it and tie the response to its
            // survey and its event.
            values.put("entity_id", id);
            values.put("survey_id", survey_id);
            values.put("event_id", event_id);
            // updated_at is stored as the server's timestamp text without being parsed.
            values.put("updated_at", updated_at);
            return values;
        }

        @Override
        public Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> getAssociatedRecords() {
            // Returns null rather than an empty map, since a response brings no nested records.
            return null;
        }
    }
}
