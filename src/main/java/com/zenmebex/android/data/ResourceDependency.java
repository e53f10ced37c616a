/*
 * Pulls one resource from the gathering's server and writes its records into content providers.
 * load fetches through the gathering's Endpoint, then either streams a JSON array in chunks or
 * parses a single object. store turns each record into ContentValues, stores nested records first,
 * and bulk inserts the rest under the mapping's URI. Every error is logged rather than thrown, so
 * load returns normally either way.
 */
package com.zenmebex.android.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.IJsonRecord;
import com.zenmebex.android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * One resource of the gathering's server and the mapping that stores its records locally.
 */
public class ResourceDependency {
    /**
     * Shared instance, also used by Gathering and Configuration.Features to read settings.
     */
    public static final Gson GSON = new Gson();
    static final int CHUNK_SIZE = 100;

    final Gathering gathering;
    final String name;
    final URI uri;
    final IMapping mapping;

    public ResourceDependency(Gathering gathering, String name, URI uri, IMapping mapping) {
        this.gathering = gathering;
        this.name = name;
        this.uri = uri;
        this.mapping = mapping;
    }

    /**
     * Fetches the resource and stores its records, a list or a single one. A failed request is
     * logged and stores nothing.
     */
    public void load(Resources resources, ContentResolver contentResolver) {
        try {
            HttpResponse response = gathering.getEndpoint().get(uri);
            int status = response.getStatusLine().getStatusCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and goes on, while 304 and
            // 404 give 3 and 4 and are logged and skipped.
            if (status / 100 != 2 || response.getEntity() == null) {
                Log.printStackTrace(new IOException(name + ": " + uri + " answered " + status));
                return;
            }
            try (JsonReader reader = new JsonReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"))) {
                // peek finds the shape without consuming anything; anything other than an array is
                // read as one record and stored as a list of one.
                if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                    loadChunked(reader, mapping.getRecordClass(), resources, contentResolver);
                } else {
                    IJsonRecord record = GSON.fromJson(reader, mapping.getRecordClass());
                    List<IJsonRecord> records = new ArrayList<>();
                    records.add(record);
                    store(mapping.getRecordClass(), records, resources, contentResolver);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.printStackTrace(e);
        } catch (InterruptedException e) {
            // Sets again the flag that Thread.interrupted cleared in loadChunked, so the calling
            // thread still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads a JSON array of records and bulk inserts them, CHUNK_SIZE at a time, under the
     * mapping's URI. An interrupted thread stops between chunks.
     */
    public void loadChunked(JsonReader reader, Class<? extends IJsonRecord> recordClass, Resources resources,
                            ContentResolver contentResolver) throws IOException, InterruptedException {
        List<IJsonRecord> chunk = new ArrayList<>(CHUNK_SIZE);
        reader.beginArray();
        while (reader.hasNext()) {
            chunk.add(GSON.fromJson(reader, recordClass));
            // Stores the chunk when it is full or the array has run out: 250 records go as 100,
            // 100 and 50. An empty array calls bulkInsert not at all.
            if (chunk.size() == CHUNK_SIZE || !reader.hasNext()) {
                // Checked only when a chunk is stored, so up to a chunk more is parsed after an
                // interrupt. Thread.interrupted also clears the flag.
                if (Thread.interrupted()) {
                    throw new InterruptedException("Loading " + name + " was interrupted");
                }
                store(recordClass, chunk, resources, contentResolver);
                // The list can be reused because store has already built ContentValues from these
                // records.
                chunk.clear();
            }
        }
        reader.endArray();
    }

    private void store(Class<? extends IJsonRecord> recordClass, List<? extends IJsonRecord> records, Resources resources,
                       ContentResolver contentResolver) {
        ContentValues[] values = new ContentValues[records.size()];
        for (int i = 0; i < values.length; i++) {
            IJsonRecord record = records.get(i);
            values[i] = record.toContentValues(resources, gathering);
            // Each nested list goes through its own recursive store and bulkInsert before this
            // list's rows are inserted.
            Map<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> associated = record.getAssociatedRecords();
            if (associated != null) {
                for (Map.Entry<Class<? extends IJsonRecord>, List<? extends IJsonRecord>> entry : associated.entrySet()) {
                    store(entry.getKey(), entry.getValue(), resources, contentResolver);
                }
            }
        }
        // The URI follows the record class, so one mapping also routes its nested classes.
        Uri contentUri = mapping.getContentUri(recordClass, gathering);
        contentResolver.bulkInsert(contentUri, values);
    }
}
