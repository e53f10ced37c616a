/*
 * Sends locally queued changes for one gathering to the server and folds the server's replies back
 * into local content providers. A Runnable built by createUploadProcessor reads pending rows from
 * the upload queue and hands them to execute, which picks a request body builder and an HTTP verb
 * from each row's resource_type. Each inner producer class reads current local values through the
 * ContentResolver when its request body is written, and streams them as JSON, using the outer
 * gatheringId to address providers. mapResponse then clears the queue row's upload_at on a created
 * reply, and either replaces a local table from a JSON array or updates one local row from a JSON
 * object.
 */
package com.zenmebex.android.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.zenmebex.android.data.IMapping;
import com.zenmebex.android.data.ResourceDependency;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.CheckInMapping;
import com.zenmebex.android.data.mappings.FavoritedEventMapping;
import com.zenmebex.android.data.mappings.FavoritedExhibitorMapping;
import com.zenmebex.android.data.mappings.IJsonRecord;
import com.zenmebex.android.data.mappings.MessageMapping;
import com.zenmebex.android.data.mappings.NoteMapping;
import com.zenmebex.android.data.mappings.PersonalEventMapping;
import com.zenmebex.android.data.mappings.SurveyResponseMapping;
import com.zenmebex.android.data.providers.CheckInProvider;
import com.zenmebex.android.data.providers.EventSurveyAnswerProvider;
import com.zenmebex.android.data.providers.EventSurveyResponseProvider;
import com.zenmebex.android.data.providers.FavoriteResourceProvider;
import com.zenmebex.android.data.providers.MessageProvider;
import com.zenmebex.android.data.providers.NoteProvider;
import com.zenmebex.android.data.providers.PersonalEventProvider;
import com.zenmebex.android.data.providers.UploadResourcesProvider;
import com.zenmebex.android.util.Log;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;

public class ResourceUpload {
    /**
     * Gathering whose provider URIs execute and the inner producers build. Inner producer classes
     * read it directly, and createUploadProcessor sets it from the same gathering it passes to
     * execute.
     */
    final long gatheringId;

    public ResourceUpload(long gatheringId) {
        this.gatheringId = gatheringId;
    }
    /**
     * Builds a task that drains the upload queue once per run; the caller decides the thread and
     * how often it runs. The cursor is closed before any request is sent, so no cursor stays open
     * during uploads.
     */
    public static Runnable createUploadProcessor(final Gathering gathering, final ContentResolver contentResolver, final Resources resources) {
        return new Runnable() {
            @Override
            public void run() {
                // Only rows with upload_at set are pending, and ordering by upload_at DESC sends
                // the newest queued change first. The order of this projection fixes the column
                // indexes 0 to 5 read below.
                Cursor cursor = contentResolver.query(UploadResourcesProvider.getContentUri(gathering.getId()),
                        new String[]{
                                "id",
                                "resource_local_id",
                                "resource_entity_id",
                                "resource_meta",
                                "resource_type",
                                "upload_at"
                        },
                        "upload_at IS NOT NULL", null, "upload_at DESC");
                ArrayList<ContentValues> resourceArray = new ArrayList<ContentValues>();
                while (cursor.moveToNext()) {
                    long uploadId = cursor.getLong(0);
                    long resourceLocalId = cursor.getLong(1);
                    long resourceEntityId = cursor.getLong(2);
                    String resourceMeta = cursor.getString(3);
                    String resourceType = cursor.getString(4);
                    String uploadAt = cursor.getString(5);

                    // Rows with a non-positive id, or without meta or type, are left out of the
                    // batch and stay in the queue untouched.
                    if (uploadId > 0 && resourceMeta != null && resourceType != null && uploadAt != null) {
                        ContentValues uploadResource = new ContentValues(6);
                        // The queue row id is stored as upload_id rather than id, so
                        // updateUploadResource can take it out before it writes the remaining
                        // values back.
                        uploadResource.put("upload_id", uploadId);
                        uploadResource.put("resource_local_id", resourceLocalId);
                        uploadResource.put("resource_entity_id", resourceEntityId);
                        uploadResource.put("resource_meta", resourceMeta);
                        uploadResource.put("resource_type", resourceType);
                        uploadResource.put("upload_at", uploadAt);
                        // Appending at the current size keeps the list in the cursor's upload_at
                        // DESC order.
                        resourceArray.add(resourceArray.size(), uploadResource);
                    }
                }
                cursor.close();
                // An IOException from any entry ends the whole batch; entries not yet reached keep
                // upload_at and are read again on the next run. An IllegalArgumentException from
                // an unknown type is not caught here and leaves run.
                try {
                    new ResourceUpload(gathering.getId())
                            .execute(resourceArray, gathering, contentResolver, resources);
                } catch (IOException e) {
                    Log.printStackTrace(e);
                }
            }
        };
    }

    /**
     * Sends each entry in list order, one request at a time, and hands each reply to mapResponse.
     * resource_meta carries a type-specific value: a numeric id for favorites and check-ins, a
     * "||"-joined survey and event id pair for survey responses, and a path for notes. A positive
     * resource_entity_id means the server already has the record.
     */
    public void execute(List<ContentValues> resourceArray, final Gathering gathering, final ContentResolver contentResolver, final Resources resources) throws IOException {
        for (ContentValues uploadResource : resourceArray) {
            // getAsLong returns a boxed value that is unboxed here, so both id keys must be
            // present; createUploadProcessor always puts all six keys.
            long resourceLocalId = uploadResource.getAsLong("resource_local_id");
            long resourceEntityId = uploadResource.getAsLong("resource_entity_id");
            String resourceMeta = uploadResource.getAsString("resource_meta");
            String resourceType = uploadResource.getAsString("resource_type");
            String uploadAt = uploadResource.getAsString("upload_at");
            HttpResponse response;

            URI resourceUri;

            if (resourceType.equals("favorited_events") || resourceType.equals("favorited_exhibitors")) {
                // Long.parseLong needs resource_meta to hold a plain decimal id, for example "42",
                // which becomes the event or exhibitor id in the body.
                long resourceReferenceId = Long.parseLong(resourceMeta);
                FavoriteProducer producer = new FavoriteProducer(contentResolver, resourceReferenceId, resourceType, uploadAt);
                // The resource type string itself selects the server URI, so events and exhibitors
                // are posted to different endpoints.
                resourceUri = gathering.getConfiguration().getResourceUri(resourceType);
                response = gathering.getEndpoint().post(resourceUri, producer);

                if (resourceType.equals("favorited_events")) {
                    Uri contentUri = FavoriteResourceProvider.getEventsContentUri(gatheringId);
                    IMapping mapping = new FavoritedEventMapping();
                    // Both favorite kinds use the same "favorite_resources" dependency name; only
                    // the content URI and mapping class differ.
                    ResourceDependency resourceDependency = new ResourceDependency(gathering, "favorite_resources", resourceUri, mapping);

                    mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
                }
                else {
                    Uri contentUri = FavoriteResourceProvider.getExhibitorsContentUri(gatheringId);
                    IMapping mapping = new FavoritedExhibitorMapping();
                    ResourceDependency resourceDependency = new ResourceDependency(gathering, "favorite_resources", resourceUri, mapping);

                    mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
                }
            } else if (resourceType.equals("event_check_ins") || resourceType.equals("exhibitor_check_ins")) {
                if (!gathering.getEndpoint().isAuthenticated()) {
                    // Only this entry is skipped. It keeps its upload_at and is retried on a later run.
                    continue;
                }

                long resourceReferenceId = Long.parseLong(resourceMeta);
                CheckInProducer producer = new CheckInProducer(contentResolver, resourceReferenceId, resourceType, uploadAt);
                // Both check-in kinds go to one "check_ins" URI; the kind field in the body tells
                // them apart.
                resourceUri = gathering.getConfiguration().getResourceUri("check_ins");
                response = gathering.getEndpoint().post(resourceUri, producer);
                Uri contentUri = CheckInProvider.getContentUri(gatheringId);
                IMapping mapping = new CheckInMapping();
                ResourceDependency resourceDependency = new ResourceDependency(gathering, "check_ins", resourceUri, mapping);

                mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
            } else if (resourceType.equals("survey_responses")) {
                // split takes a regex, so the pipes are escaped. A meta of "12||null" gives
                // surveyId "12" and eventId null, because the literal text "null" marks an absent
                // id. The meta must hold both parts, since index 1 is read without a length check.
                String[] resourceIds = resourceMeta.split("\\|\\|");
                String surveyId = null;
                String eventId = null;

                if (!resourceIds[0].equals("null")) {
                    surveyId = resourceIds[0];
                }

                if (!resourceIds[1].equals("null")) {
                    eventId = resourceIds[1];
                }

                SurveyResponseProducer producer = new SurveyResponseProducer(contentResolver, surveyId, eventId, uploadAt);

                // A positive entity id updates the existing response: 31 gives a PUT to the
                // survey_responses URI for 31, while 0 gives a POST to the collection URI.
                if (resourceEntityId > 0) {
                    resourceUri = gathering.getConfiguration().getResourceUri("survey_responses", resourceEntityId);
                    response = gathering.getEndpoint().put(resourceUri, producer);
                } else {
                    resourceUri = gathering.getConfiguration().getResourceUri("survey_responses");
                    response = gathering.getEndpoint().post(resourceUri, producer);
                }

                Uri contentUri = EventSurveyResponseProvider.getContentUri(gatheringId);
                IMapping mapping = new SurveyResponseMapping();
                ResourceDependency resourceDependency = new ResourceDependency(gathering, "event_survey_responses", resourceUri, mapping);

                mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
            } else if (resourceType.equals("personal_events")) {
                // The body is built from the local row found by resource_local_id, so it can be
                // sent before the server has assigned an entity id.
                PersonalEventProducer producer = new PersonalEventProducer(contentResolver, resourceLocalId, uploadAt);

                if (resourceEntityId > 0) {
                    resourceUri = gathering.getConfiguration().getResourceUri("personal_events", resourceEntityId);
                    response = gathering.getEndpoint().put(resourceUri, producer);
                } else {
                    resourceUri = gathering.getConfiguration().getResourceUri("personal_events");
                    response = gathering.getEndpoint().post(resourceUri, producer);
                }

                Uri contentUri = PersonalEventProvider.getContentUri(gatheringId);
                IMapping mapping = new PersonalEventMapping();
                ResourceDependency resourceDependency = new ResourceDependency(gathering, "personal_events", resourceUri, mapping);

                mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
            } else         if (resourceType.equals("notes")) {
                // resource_meta is the note's path. Notes are always POSTed, and the path in the
                // body identifies the note.
                NoteProducer producer = new NoteProducer(contentResolver, resourceMeta, uploadAt);
                resourceUri = gathering.getConfiguration().getResourceUri("notes");
                response = gathering.getEndpoint().post(resourceUri, producer);
                Uri contentUri = NoteProvider.getContentUri(gatheringId);
                IMapping mapping = new NoteMapping();
                ResourceDependency resourceDependency = new ResourceDependency(gathering, "notes", resourceUri, mapping);

                mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
            } else if (resourceType.equals("message_states")) {
                // Message states are always a PUT to one message's URI, so resource_entity_id must
                // be the server's message id here.
                MessageStateProducer producer = new MessageStateProducer(contentResolver, resourceEntityId);
                resourceUri = gathering.getConfiguration().getResourceUri("messages", resourceEntityId);
                response = gathering.getEndpoint().put(resourceUri, producer);
                Uri contentUri = MessageProvider.getContentUri(gatheringId);
                IMapping mapping = new MessageMapping();
                ResourceDependency resourceDependency = new ResourceDependency(gathering, "messages", resourceUri, mapping);

                mapResponse(resourceLocalId, resourceDependency, mapping, contentUri, uploadResource, response, gathering, contentResolver, resources);
            } else {
                // An unknown type stops the loop, so later entries in this batch are not sent.
                throw new IllegalArgumentException("Invalid Resource Type: " + resourceType);
            }
        }
    }

    /**
     * Only a "created" reply counts as success and updates local data. Any other reply leaves the
     * queue row as it was, to be sent again.
     */
    private void mapResponse(long resourceLocalId, ResourceDependency resourceDependency, IMapping mapping, Uri contentUri, ContentValues uploadResource, HttpResponse response, Gathering gathering, ContentResolver contentResolver, Resources resources) throws IOException {
        if (Endpoint.wasCreated(response)) {
            // The queue row is cleared before the body is parsed, so a parse failure after this
            // point does not cause the change to be sent again.
            updateUploadResource(uploadResource, gathering, contentResolver, true);

            JsonReader reader = new JsonReader(new InputStreamReader(response.getEntity().getContent()));
            // An array reply is loaded only when the endpoint is authenticated. An array reply
            // from an unauthenticated endpoint reaches the object branch, fails its BEGIN_OBJECT
            // check, and changes nothing locally.
            if ((reader.peek().equals(JsonToken.BEGIN_ARRAY) && gathering.getEndpoint().isAuthenticated())) {
                // A resourceLocalId of zero or less means there is no local row to mark.
                if (resourceLocalId > 0) {
                    ContentValues dirtyResourceValues = new ContentValues(1);
                    dirtyResourceValues.putNull("dirty_at");

                    contentResolver.update(contentUri, dirtyResourceValues, "rowid = ?", new String[]{String.valueOf(resourceLocalId)});
                }

                // The response holds the full list, so the local table is replaced
                contentResolver.delete(contentUri, null, null);

                try {
                    // loadChunked reads on from the same reader, so no tokens may be consumed
                    // between the peek and this call. An InterruptedException is only printed, and
                    // the method goes on to close the reader.
                    resourceDependency.loadChunked(reader, mapping.getRecordClass(), resources, contentResolver);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (reader.peek().equals(JsonToken.BEGIN_OBJECT) && resourceLocalId > 0) {
                // A single object is parsed into the mapping's record class and turned into column
                // values. Those values overwrite the local row and clear dirty_at in one update.
                // An object reply with no positive local id is not read at all.
                IJsonRecord resource = (IJsonRecord) ResourceDependency.GSON.fromJson(reader, mapping.getRecordClass());
                ContentValues resourceValues = resource.toContentValues(resources, gathering);
                resourceValues.putNull("dirty_at");

                contentResolver.update(contentUri, resourceValues, "rowid = ?", new String[]{String.valueOf(resourceLocalId)});
            }
            reader.close();
        }
        else {
            updateUploadResource(uploadResource, gathering, contentResolver, false);
        }

        // The entity is consumed on every path, after the reader is closed and also for replies
        // that were not "created", so the response content is fully read. An IOException here is
        // dropped because the upload outcome has already been recorded.
        try {
            HttpEntity entity = response.getEntity();

            if (entity != null) {
                entity.consumeContent();
            }
        } catch (final IOException ignored) {
        }
    }

    /**
     * Writes the entry's remaining values back to its queue row, which is found by the id taken
     * from upload_id. Removing upload_id changes the caller's ContentValues, so this runs only
     * once per entry. On success upload_at becomes NULL, which keeps the row out of the "upload_at
     * IS NOT NULL" query on later runs.
     */
    private void updateUploadResource(ContentValues uploadResource, Gathering gathering, ContentResolver contentResolver, boolean success) {
        long uploadId = uploadResource.getAsLong("upload_id");
        uploadResource.remove("upload_id");
        // A failed upload keeps its entity id and upload_at, so the retry sends the same request.
        if (success) {
            uploadResource.putNull("upload_at");
        }
        contentResolver.update(UploadResourcesProvider.getContentUri(gathering.getId()), uploadResource, "id = ?", new String[] {String.valueOf(uploadId)});
    }

    /**
     * Builds a check-in body from the stored check-in row, read when the body is written, so the
     * current checked_in_at is sent.
     */
    class CheckInProducer implements ContentProducer {
        final ContentResolver contentResolver;
        final long resourceId;
        final String resourceType;
        final String uploadAt;

        public CheckInProducer(ContentResolver contentResolver, long resourceId, String resourceType, String uploadAt) {
            this.contentResolver = contentResolver;
            this.resourceId = resourceId;
            this.resourceType = resourceType;
            this.uploadAt = uploadAt;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            Cursor cursor = null;
            String kind = null;
            String checkedInAt = null;

            // The request type selects the kind filter: event_check_ins matches kind "event" and
            // exhibitor_check_ins matches "exhibitor". Any other type leaves cursor null.
            if (resourceType.equals("event_check_ins")) {
                cursor = contentResolver.query(
                        CheckInProvider.getContentUri(gatheringId),
                        new String[]{"kind", "checked_in_at"},
                        "resource_id = ? AND kind = ?",
                        new String[]{String.valueOf(resourceId), "event"}, null);

            }
            else if (resourceType.equals("exhibitor_check_ins")) {
                cursor = contentResolver.query(
                        CheckInProvider.getContentUri(gatheringId),
                        new String[]{"kind", "checked_in_at"},
                        "resource_id = ? AND kind = ?",
                        new String[]{String.valueOf(resourceId), "exhibitor"}, null);
            }

            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                kind = cursor.getString(0);
                checkedInAt = cursor.getString(1);
            }

            if (cursor != null) {
                cursor.close();
            }

            // With no matching row, kind stays null and nothing is written, which leaves the
            // request body empty.
            if (kind != null) {
                // The writer is flushed to push the buffered JSON into the stream but is not
                // closed, so the stream supplied by the caller stays open.
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                JsonWriter json = new JsonWriter(writer);
                json.beginObject();
                json.name("kind");
                json.value(kind);
                json.name("resource_id");
                json.value(resourceId);
                json.name("checked_in_at");
                json.value(checkedInAt);
                json.endObject();
                writer.flush();
            }
        }
    }

    /**
     * Builds a survey response body that carries every stored answer for one survey and event
     * pair; either id may be null.
     */
    class SurveyResponseProducer implements ContentProducer {
        final ContentResolver contentResolver;
        final String uploadAt;
        final String surveyId;
        final String eventId;

        public SurveyResponseProducer(ContentResolver contentResolver, String surveyId, String eventId, String uploadAt) {
            this.contentResolver = contentResolver;
            this.uploadAt = uploadAt;
            this.surveyId = surveyId;
            this.eventId = eventId;
        }

        @Override
        public void writeTo(final OutputStream outputStream) throws IOException {
            Cursor answers;

            // A null survey or event id needs "IS NULL", because "= ?" never matches a NULL column.
            String surveySelection = surveyId != null ? "survey_id = ?" : "survey_id IS NULL";
            // For surveyId null and eventId "7", the selection is "survey_id IS NULL AND event_id
            // = ?" with args {"7"}. For surveyId "12" and no event, it is "survey_id = ? AND
            // event_id IS NULL" with args {"12"}.
            if (eventId != null) {
                answers = contentResolver.query(EventSurveyAnswerProvider.getContentUri(gatheringId),
                        new String[]{"survey_question_id", "answer"},
                        surveySelection + " AND event_id = ?",
                        surveyId != null ? new String[] {surveyId, eventId} : new String[] {eventId}, null);
            }
            else {
                answers = contentResolver.query(EventSurveyAnswerProvider.getContentUri(gatheringId),
                        new String[] {"survey_question_id", "answer"},
                        surveySelection + " AND event_id IS NULL",
                        surveyId != null ? new String[] {surveyId} : null, null);
            }

            try {
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                JsonWriter json = new JsonWriter(writer);
                json.beginObject();
                // survey_id is always written, even when null, while event_id is written only when
                // it is known.
                json.name("survey_id"); json.value(surveyId);
                if (eventId != null) {
                    json.name("event_id"); json.value(eventId);
                }
                // updated_at carries the queue entry's upload_at time, not the time of sending.
                json.name("updated_at"); json.value(uploadAt);
                json.name("survey_answers");

                json.beginArray();
                // Each answer row becomes one object; survey_question_id is read as a number and
                // answer as text.
                while (answers.moveToNext()) {
                    json.beginObject();
                    json.name("survey_question_id");
                    json.value(answers.getLong(0));
                    json.name("answer");
                    json.value(answers.getString(1));
                    json.endObject();
                }
                json.endArray();

                json.endObject();
                writer.flush();
            } finally {
                // The cursor is closed even when writing the answers fails.
                answers.close();
            }
        }
    }

    /**
     * Builds a note body from the note row whose path equals the queue entry's resource_meta.
     */
    class NoteProducer implements ContentProducer {
        final ContentResolver contentResolver;
        final String notePath;
        final String uploadAt;

        public NoteProducer(ContentResolver contentResolver, String notePath, String uploadAt) {
            this.contentResolver = contentResolver;
            this.notePath = notePath;
            this.uploadAt = uploadAt;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            String title = null;
            String text = null;
            String removedAt = null;

            Cursor cursor = contentResolver.query(NoteProvider.getContentUri(gatheringId), new String[]{"title", "text", "removed_at"}, "path = ?", new String[] {notePath}, null);

            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
                text = cursor.getString(1);
                removedAt = cursor.getString(2);
            }

            if (cursor != null) {
                cursor.close();
            }

            // The body is written even when no row matched; path and updated_at are then sent with
            // null title and text.
            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            JsonWriter json = new JsonWriter(writer);
            json.beginObject();
            json.name("path"); json.value(notePath);
            json.name("title"); json.value(title);
            json.name("text"); json.value(text);
            // removed_at is included only when the local row has it set.
            if (removedAt != null) {
                json.name("removed_at"); json.value(removedAt);
            }
            json.name("updated_at"); json.value(uploadAt);
            json.endObject();
            writer.flush();
        }
    }

    /**
     * Builds a favorite body for one event or exhibitor, reading the favorite row only for its
     * removed_at value.
     */
    class FavoriteProducer implements ContentProducer {
        final ContentResolver contentResolver;
        final long entityId;
        final String resourceType;
        final String uploadAt;

        public FavoriteProducer(ContentResolver contentResolver, long entityId, String resourceType, String uploadAt) {
            this.contentResolver = contentResolver;
            this.entityId = entityId;
            this.resourceType = resourceType;
            this.uploadAt = uploadAt;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            Cursor cursor = null;
            String removedAt = null;

            if (resourceType.equals("favorited_events")) {
                cursor = contentResolver.query(
                        FavoriteResourceProvider.getEventsContentUri(gatheringId),
                        new String[]{"removed_at"},
                        "entity_id = ?",
                        new String[]{String.valueOf(entityId)}, null
                );

            } else if (resourceType.equals("favorited_exhibitors")) {
                cursor = contentResolver.query(
                        FavoriteResourceProvider.getExhibitorsContentUri(gatheringId),
                        new String[]{"removed_at"},
                        "entity_id = ?",
                        new String[]{String.valueOf(entityId)}, null
                );
            }

            if (cursor != null && cursor.moveToFirst()) {
                removedAt = cursor.getString(0);
            }

            if (cursor != null) {
                cursor.close();
            }

            // A non-positive entity id writes no body at all. Otherwise the id key depends on the
            // type: event_id for events and exhibitor_id for exhibitors.
            if (entityId > 0) {
                OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                JsonWriter json = new JsonWriter(writer);
                json.beginObject();
                if (resourceType.equals("favorited_events")) {
                    json.name("event_id"); json.value(entityId);
                } else if (resourceType.equals("favorited_exhibitors")) {
                    json.name("exhibitor_id"); json.value(entityId);
                }
                if (removedAt != null) {
                    json.name("removed_at"); json.value(removedAt);
                }
                json.name("updated_at"); json.value(uploadAt);
                json.endObject();
                writer.flush();
            }
        }
    }

    /**
     * Builds a personal event body from the local row found by its id column, which execute fills
     * from resource_local_id.
     */
    class PersonalEventProducer implements ContentProducer {
        final ContentResolver contentResolver;
        final long localId;
        final String uploadAt;

        public PersonalEventProducer(ContentResolver contentResolver, long localId, String uploadAt) {
            this.contentResolver = contentResolver;
            this.localId = localId;
            this.uploadAt = uploadAt;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            String uuid = null;
            String name = null;
            String description = null;
            String startsAt = null;
            String endsAt = null;
            String removedAt = null;

            Cursor cursor = contentResolver.query(PersonalEventProvider.getContentUri(gatheringId),
                    new String[]{"uuid", "name", "description", "starts_at", "ends_at", "removed_at"},
                    "id = ?",
                    new String[] {String.valueOf(localId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                uuid = cursor.getString(0);
                name = cursor.getString(1);
                description = cursor.getString(2);
                startsAt = cursor.getString(3);
                endsAt = cursor.getString(4);
                removedAt = cursor.getString(5);
            }

            if (cursor != null) {
                cursor.close();
            }

            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            JsonWriter json = new JsonWriter(writer);
            json.beginObject();
            // uuid is sent as stored, and it is null if no row matched.
            json.name("uuid"); json.value(uuid);
            json.name("name"); json.value(name);
            // The local starts_at and ends_at columns are sent under the names start_date and
            // end_date.
            json.name("start_date"); json.value(startsAt);
            json.name("end_date"); json.value(endsAt);
            json.name("description"); json.value(description);
            if (removedAt != null) {
                json.name("removed_at"); json.value(removedAt);
            }
            json.name("updated_at"); json.value(uploadAt);
            json.endObject();
            writer.flush();
        }
    }

    /**
     * Builds a message state body that holds only removed_at. When removed_at is null, or no view
     * row matched, the body is an empty object {}.
     */
    class MessageStateProducer implements ContentProducer {
        final ContentResolver contentResolver;
        final long entityId;

        public MessageStateProducer(ContentResolver contentResolver, long entityId) {
            this.contentResolver = contentResolver;
            this.entityId = entityId;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            String removedAt = null;

            // The views URI already names the message, and the selection repeats message_id as a
            // filter.
            Cursor cursor = contentResolver.query(MessageProvider.getViewsUri(gatheringId, entityId), new String[]{"removed_at"}, "message_id = ?", new String[] {String.valueOf(entityId)}, null);

            if (cursor != null && cursor.moveToFirst()) {
                removedAt = cursor.getString(0);
            }

            if (cursor != null) {
                cursor.close();
            }

            OutputStreamWriter writer = new OutputStreamWriter(outputStream);
            JsonWriter json = new JsonWriter(writer);
            json.beginObject();
            if (removedAt != null) {
                json.name("removed_at"); json.value(removedAt);
            }
            json.endObject();
            writer.flush();
        }
    }
}
