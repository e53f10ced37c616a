/*
 * Checks the app's content providers through the test context's ContentResolver, with the
 * inherited insert helper taking alternating columns and values and giving the new row's Uri, or
 * null when the provider skips the row. The helpers open and close their own cursors, so each
 * assertion runs a fresh query against gathering 1.
 */
package com.zenmebex.android.data.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.zenmebex.android.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProvidersTest extends AppTest {

    ContentResolver resolver() {
        return context.getContentResolver();
    }

    /**
     * Passes null rather than an empty array when no arguments are given; the cursor is closed
     * before the count is returned.
     */
    int count(Uri uri, String selection, String... args) {
        Cursor cursor = resolver().query(uri, null, selection, args.length == 0 ? null : args, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Moves to the first row without checking the result, so the uri must match at least one row.
     */
    String first(Uri uri, String column) {
        Cursor cursor = resolver().query(uri, new String[]{column}, null, null, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    /**
     * Stores the value's string form, so values("survey_id", 5) holds "5".
     */
    ContentValues values(String column, Object value) {
        ContentValues values = new ContentValues();
        values.put(column, String.valueOf(value));
        return values;
    }

    @Test
    public void providersAnswerOnCollectionAndRowUrisPerGathering() {
        // Each collection is paired by index with a text column of its table, so one script runs
        // against all three providers.
        Uri[] collections = {SiteMapProvider.getContentUri(1), UploadResourcesProvider.getContentUri(1), NoteProvider.getContentUri(1)};
        String[] columns = {"name", "resource_meta", "title"};
        for (int i = 0; i < collections.length; i++) {
            Uri collection = collections[i];
            String column = columns[i];
            List<Uri> changes = new ArrayList<Uri>();
            resolver().registerContentObserver(collection, true, new ContentObserver(null) {
                @Override public void onChange(boolean selfChange, Uri uri) {
                    changes.add(uri);
                }
            });

            Uri row = insert(collection, column, "a");
            assertEquals(2, resolver().bulkInsert(collection, new ContentValues[]{values(column, "b"), values(column, "c")}));
            // One row from insert plus two from bulkInsert.
            assertEquals(3, count(collection, null));
            assertEquals("a", first(row, column));
            assertEquals(1, resolver().update(row, values(column, "A"), null, null));
            assertEquals(1, count(collection, column + " = ?", "A"));
            // The collection delete honours its selection and removes only "b"; the row delete
            // then removes "A", leaving "c".
            assertEquals(1, resolver().delete(collection, column + " = ?", new String[]{"b"}));
            assertEquals(1, resolver().delete(row, null, null));
            assertEquals(1, count(collection, null));
            // Five write calls give five notifications: the two-row bulkInsert notifies once.
            assertEquals(5, changes.size());

            // The same path under gathering 2 must see none of these rows.
            Uri otherGathering = Uri.parse(collection.toString().replace("/gatherings/1/", "/gatherings/2/"));
            assertEquals(0, count(otherGathering, null));
        }

        // A path the provider does not match is expected to throw rather than give an empty
        // cursor.
        assertThrows(IllegalArgumentException.class, () -> count(Uri.parse("content://" + SiteMapProvider.AUTHORITY + "/gatherings/1/maps"), null));
    }

    @Test
    public void favouritesAndFeedsKeepTheirRowsApartByUri() {
        insert(FavoriteResourceProvider.getEventsContentUri(1), "entity_id", 20);
        insert(FavoriteResourceProvider.getExhibitorsContentUri(1), "entity_id", 30);
        // Events and exhibitors share a provider, yet a delete with no selection through the
        // events uri removes only the event favourite.
        assertEquals(1, resolver().delete(FavoriteResourceProvider.getEventsContentUri(1), null, null));
        assertEquals("30", first(FavoriteResourceProvider.getExhibitorsContentUri(1), "entity_id"));

        insert(MessageProvider.getContentUri(1), "message_id", 40, "removed_at", "2015-03-02T10:00:00Z");
        insert(MessageProvider.getContentUri(1), "message_id", 41);
        assertEquals("2015-03-02T10:00:00Z", first(MessageProvider.getViewsUri(1, 40), "removed_at"));
        assertEquals(1, count(MessageProvider.getViewsUri(1, 41), null));
    }

    @Test
    public void surveyResponsesSkipStoredPairsAndDeleteSparesDirtyRows() {
        Uri responses = EventSurveyResponseProvider.getContentUri(1);
        Uri answers = EventSurveyAnswerProvider.getContentUri(1);
        insert(responses, "survey_id", 3, "event_id", 20);
        insert(responses, "survey_id", 4);
        // A repeated survey and event pair is skipped, so insert gives null.
        assertNull(insert(responses, "survey_id", 3, "event_id", 20));
        // A null event matches a missing one, so survey 4 counts as a duplicate too.
        assertNull(insert(responses, "survey_id", 4, "event_id", null));
        ContentValues fifth = values("survey_id", 5);
        fifth.put("event_id", 20);
        // Survey 4 is skipped and 5/20 stored, giving 1; repeating 5/20 then stores nothing.
        assertEquals(1, resolver().bulkInsert(responses, new ContentValues[]{values("survey_id", 4), fifth}));
        assertEquals(0, resolver().bulkInsert(responses, new ContentValues[]{fifth}));
        // Left: 3/20, 4 without an event, and 5/20.
        assertEquals(3, count(responses, null));

        insert(answers, "survey_id", 3, "event_id", 20, "survey_question_id", 1, "answer", "Yes");
        insert(answers, "survey_id", 3, "event_id", 20, "survey_question_id", 2, "answer", "No");
        insert(answers, "survey_id", 4, "survey_question_id", 1, "answer", "Maybe");
        insert(answers, "survey_id", 5, "event_id", 20, "survey_question_id", 1, "answer", "Yes");
        // Marking survey 5 dirty keeps it through the deletes below.
        resolver().update(responses, values("dirty_at", "2015-03-02T10:00:00Z"), "survey_id = ?", new String[]{"5"});

        // The selection names 5 and 3, but only the clean survey 3 goes, taking its answers with
        // it.
        assertEquals(1, resolver().delete(responses, "survey_id = ? OR survey_id = ?", new String[]{"5", "3"}));
        assertEquals(0, count(answers, "survey_id = ?", "3"));
        // Left: survey 4's Maybe and survey 5's Yes.
        assertEquals(2, count(answers, null));

        // Deleting all removes only survey 4 and its answer; the dirty survey 5 stays with its
        // answer.
        assertEquals(1, resolver().delete(responses, null, null));
        assertEquals(1, count(responses, "survey_id = ?", "5"));
        assertEquals(1, count(answers, "survey_id = ?", "5"));
        assertEquals(0, count(answers, "survey_id = ?", "4"));
    }

    @Test
    public void surveyAnswerUpdatesTargetTheIdInTheValues() {
        Uri answers = EventSurveyAnswerProvider.getContentUri(1);
        long first = ContentUris.parseId(insert(answers, "survey_id", 3, "answer", "Yes"));
        long second = ContentUris.parseId(insert(answers, "survey_id", 3, "answer", "Yes"));

        ContentValues change = values("answer", "No");
        change.put("id", second);
        // The selection names the first answer but the id in the values wins, so only the second
        // becomes No.
        assertEquals(1, resolver().update(answers, change, "id = ?", new String[]{String.valueOf(first)}));
        assertEquals(1, count(answers, "id = ? AND answer = ?", String.valueOf(second), "No"));
        assertEquals(1, count(answers, "id = ? AND answer = ?", String.valueOf(first), "Yes"));

        // With no id in the values the update must throw, and the Yes count afterwards shows
        // nothing changed.
        assertThrows(UnsupportedOperationException.class, () -> resolver().update(answers, values("answer", "No"), null, null));
        assertTrue(count(answers, "answer = ?", "Yes") == 1);
    }
}
