/*
 * Drives the upload queue from end to end: rows are written through the providers, each change is
 * registered with UploadManager.findUpdateUpload, an alarm is then expected to start
 * UserEntityUploadService, and the upload processor sends the queued rows and writes the replies
 * back into the local tables. Assertions read the server field's request log, kept as "METHOD
 * path", its stored records, and the local rows afterwards. A queue row with entity id 0 goes out
 * as a POST, one with a known entity id as a PUT to that id. While signed out, a queued check-in
 * waits and a note is still sent.
 */
package com.zenmebex.android.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zenmebex.android.AppTest;
import com.zenmebex.android.api.Endpoint;
import com.zenmebex.android.api.ResourceUpload;
import com.zenmebex.android.data.providers.CheckInProvider;
import com.zenmebex.android.data.providers.EventSurveyAnswerProvider;
import com.zenmebex.android.data.providers.EventSurveyResponseProvider;
import com.zenmebex.android.data.providers.FavoriteResourceProvider;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.data.providers.NoteProvider;
import com.zenmebex.android.data.providers.PersonalEventProvider;
import com.zenmebex.android.data.providers.UploadResourcesProvider;
import com.zenmebex.android.util.UploadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

public class UploadTest extends AppTest {
    static final String NOW = "2015-03-02T10:00:00Z";

    /**
     * A fresh manager for gathering 1 on each call; the queue lives in the provider, so separate
     * managers still see the same rows.
     */
    UploadManager uploads() {
        return new UploadManager(context, 1);
    }

    /**
     * commit writes the token synchronously, so the very next upload run finds the user signed in.
     */
    void signIn() {
        context.getSharedPreferences(Endpoint.PREFERENCES, Context.MODE_PRIVATE).edit().putString(Endpoint.TOKEN, "t0k3n").commit();
    }

    /**
     * Inserts the row, then queues it under meta and type; entityId 0 marks a row the server has
     * never seen. Gives the local id for later lookups.
     */
    long queue(Uri table, String meta, String type, long entityId, Object... columnsAndValues) {
        long localId = ContentUris.parseId(insert(table, columnsAndValues));
        uploads().findUpdateUpload(localId, entityId, meta, type);
        return localId;
    }

    /** The first row of a query as a JsonObject of its strings. */
    JsonObject row(Uri uri, String selection, String... args) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
        JsonObject row = null;
        if (cursor.moveToFirst()) {
            row = new JsonObject();
            // A SQL NULL comes back as a null string, which addProperty stores as JsonNull, so
            // cleared columns are checked with isJsonNull.
            for (int i = 0; i < cursor.getColumnCount(); i++) row.addProperty(cursor.getColumnName(i), cursor.getString(i));
        }
        cursor.close();
        return row;
    }

    /**
     * Takes no selection arguments, so the selection must be literal.
     */
    int count(Uri uri, String selection) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void queuedChangesReachTheServerAndTheRepliesComeBack() {
        signIn();
        queue(FavoriteResourceProvider.getEventsContentUri(1), "20", "favorited_events", 0, "entity_id", 20, "dirty_at", NOW);
        // Favourite 21 is stored but never queued; the events list the server replies with leaves
        // it out, so it is gone afterwards.
        insert(FavoriteResourceProvider.getEventsContentUri(1), "entity_id", 21);
        // Sent with removed_at, so exhibitor 30 is dropped and the empty list that comes back
        // empties the local table.
        queue(FavoriteResourceProvider.getExhibitorsContentUri(1), "30", "favorited_exhibitors", 0, "entity_id", 30, "removed_at", NOW);
        long checkIn = queue(CheckInProvider.getContentUri(1), "20", "event_check_ins", 0,
                "kind", "event", "resource_id", 20, "checked_in_at", NOW, "dirty_at", NOW);
        insert(EventSurveyAnswerProvider.getContentUri(1), "survey_id", 3, "event_id", 20, "survey_question_id", 1, "answer", "Yes");
        insert(EventSurveyAnswerProvider.getContentUri(1), "survey_id", 3, "event_id", 20, "survey_question_id", 2, "answer", "Loud");
        insert(EventSurveyAnswerProvider.getContentUri(1), "survey_id", 4, "survey_question_id", 5, "answer", "Fine");
        // A response's meta joins survey id and event id with "||", writing "null" for a missing
        // event, as in "4||null".
        long response = queue(EventSurveyResponseProvider.getContentUri(1), "3||20", "survey_responses", 0,
                "survey_id", 3, "event_id", 20, "dirty_at", NOW);
        queue(EventSurveyResponseProvider.getContentUri(1), "4||null", "survey_responses", 0, "survey_id", 4, "dirty_at", NOW);
        // An answer with no survey and no response row is queued directly with local id 0, making
        // the third of the three survey responses sent, with survey_id null and one answer.
        insert(EventSurveyAnswerProvider.getContentUri(1), "event_id", 21, "survey_question_id", 6, "answer", "Ok");
        uploads().findUpdateUpload(0, 0, "null||21", "survey_responses");
        long personalEvent = queue(PersonalEventProvider.getContentUri(1), "u-1", "personal_events", 0, "uuid", "u-1",
                "name", "Dinner", "starts_at", NOW, "ends_at", NOW, "dirty_at", NOW);
        long note = queue(NoteProvider.getContentUri(1), "/events/20", "notes", 0, "path", "/events/20", "title", "Keynote",
                "text", "Bring questions", "dirty_at", NOW);
        // The known entity id 40 sends this message state as PUT messages/40.
        queue(MessageProvider.getContentUri(1), "40", "message_states", 40, "message_id", 40, "removed_at", NOW, "dirty_at", NOW);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set 15 seconds of elapsed time ahead; the test clock does not move between
        // scheduling and this check.
        assertEquals(SystemClock.elapsedRealtime() + 15000, alarm.getTriggerAtMs());
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(UserEntityUploadService.class.getName(), started.getComponent().getClassName());

        // Runs the service's handler on this thread with the test context attached by the
        // anonymous subclass's initializer, instead of waiting for the alarm.
        new UserEntityUploadService() {{ attachBaseContext(context); }}.onHandleIntent(started);

        // No queue row keeps an upload_at once the service is done.
        assertEquals(0, count(UploadResourcesProvider.getContentUri(1), "upload_at IS NOT NULL"));
        // Queue types need not match endpoints: event_check_ins goes to check_ins and
        // message_states to messages/40.
        for (String request : new String[]{"POST favorited_events", "POST favorited_exhibitors", "POST check_ins",
                "POST survey_responses", "POST personal_events", "POST notes", "PUT messages/40"}) {
            assertTrue(request, server.requests.contains(request));
        }
        assertEquals(3, server.records("survey_responses").size());
        JsonObject sentResponse = server.records("survey_responses").asList().stream().map(r -> r.getAsJsonObject())
                .filter(r -> r.get("survey_id").equals(new JsonPrimitive("3"))).findFirst().get();
        // Response 3/20 carries its own two answers; survey 4's answer stays with its own
        // response.
        assertEquals(2, sentResponse.getAsJsonArray("survey_answers").size());
        JsonObject withoutSurvey = server.records("survey_responses").asList().stream().map(r -> r.getAsJsonObject())
                .filter(r -> r.get("survey_id").isJsonNull()).findFirst().get();
        assertEquals(1, withoutSurvey.getAsJsonArray("survey_answers").size());
        assertEquals(NOW, server.records("messages").get(0).getAsJsonObject().get("removed_at").getAsString());

        JsonObject storedNote = row(NoteProvider.getContentUri(1), "id = ?", String.valueOf(note));
        // The id the server gave the note is written back as its entity_id.
        assertEquals(server.records("notes").get(0).getAsJsonObject().get("id").getAsString(), storedNote.get("entity_id").getAsString());
        // dirty_at is cleared on each row that was sent.
        assertTrue(storedNote.get("dirty_at").isJsonNull());
        assertTrue(row(PersonalEventProvider.getContentUri(1), "id = ?", String.valueOf(personalEvent)).get("dirty_at").isJsonNull());
        assertTrue(row(CheckInProvider.getContentUri(1), "id = ?", String.valueOf(checkIn)).get("dirty_at").isJsonNull());
        assertTrue(row(EventSurveyResponseProvider.getContentUri(1), "id = ?", String.valueOf(response)).get("dirty_at").isJsonNull());
        // the favourites' list replies replaced their tables
        assertEquals(1, count(FavoriteResourceProvider.getEventsContentUri(1), null));
        assertEquals("20", row(FavoriteResourceProvider.getEventsContentUri(1), null).get("entity_id").getAsString());
        assertEquals(0, count(FavoriteResourceProvider.getExhibitorsContentUri(1), null));
    }

    @Test
    public void oneUploadRowPerMetaAndType() {
        long note = ContentUris.parseId(insert(NoteProvider.getContentUri(1), "path", "/events/20"));
        uploads().findUpdateUpload(note, 0, "/events/20", "notes");
        // Registering the same meta and type twice leaves one queue row.
        uploads().findUpdateUpload(note, 0, "/events/20", "notes");

        assertEquals(1, count(UploadResourcesProvider.getContentUri(1), null));
        assertTrue(uploads().pendingUploads("resource_type = ?", new String[]{"notes"}));
        assertFalse(uploads().pendingUploads("resource_type = ?", new String[]{"personal_events"}));
    }

    /**
     * Writes a queue row directly with a chosen upload_at, without going through findUpdateUpload.
     */
    void queueAt(String uploadAt, long localId, long entityId, String meta, String type) {
        insert(UploadResourcesProvider.getContentUri(1), "resource_local_id", localId, "resource_entity_id", entityId,
                "resource_meta", meta, "resource_type", type, "upload_at", uploadAt);
    }

    @Test
    public void signedOutACheckInWaitsWhileTheRestIsSentSignedInItIsSent() {
        insert(CheckInProvider.getContentUri(1), "kind", "event", "resource_id", 20, "checked_in_at", NOW);
        // Both queue rows use local id 1; the check-in has the later upload_at.
        queueAt("2015-03-02T10:00:00Z", 1, 0, "20", "event_check_ins");
        queueAt("2015-03-02T09:00:00Z", 1, 0, "/events/20", "notes");
        Runnable upload = ResourceUpload.createUploadProcessor(gathering, context.getContentResolver(), context.getResources());

        // Signed out, only the note is posted and the check-in keeps its upload_at.
        upload.run();
        assertEquals(Collections.singletonList("POST notes"), server.requests);
        assertEquals(1, count(UploadResourcesProvider.getContentUri(1), "upload_at IS NOT NULL"));

        signIn();
        // The same processor, run again after sign-in, sends the waiting check-in as the second
        // request and empties the queue.
        upload.run();
        assertEquals("POST check_ins", server.requests.get(1));
        assertEquals(0, count(UploadResourcesProvider.getContentUri(1), "upload_at IS NOT NULL"));
    }

    @Test
    public void aRefusedPutKeepsTheEntityIdAndTheRowQueued() {
        long localId = ContentUris.parseId(insert(PersonalEventProvider.getContentUri(1), "uuid", "u-2", "name", "Walk"));
        // Entity id 999 makes this a PUT to personal_events/999, a record the server does not
        // hold.
        queueAt(NOW, localId, 999, "u-2", "personal_events");

        ResourceUpload.createUploadProcessor(gathering, context.getContentResolver(), context.getResources()).run();

        assertEquals("PUT personal_events/999", server.requests.get(0));
        // After the refused PUT the queue row still holds entity id 999 and its upload_at.
        JsonObject queued = row(UploadResourcesProvider.getContentUri(1), null);
        assertEquals("999", queued.get("resource_entity_id").getAsString());
        assertEquals(NOW, queued.get("upload_at").getAsString());
    }

    @Test
    public void anUnknownResourceTypeIsRefused() {
        ContentValues upload = new ContentValues();
        upload.put("resource_local_id", 1L);
        upload.put("resource_entity_id", 0L);
        upload.put("resource_meta", "1");
        upload.put("resource_type", "badges");
        upload.put("upload_at", NOW);
        // A resource type with no known endpoint is expected to make execute throw.
        assertThrows(IllegalArgumentException.class, () -> new ResourceUpload(1).execute(
                Collections.singletonList(upload), gathering, context.getContentResolver(), context.getResources()));
    }
}
