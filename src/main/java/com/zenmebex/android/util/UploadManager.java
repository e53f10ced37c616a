/*
 * Keeps upload records in the UploadResourcesProvider table scoped to one gathering and schedules
 * UserEntityUploadService to process them. findUpdateUpload looks up a record by meta and type,
 * updates it or inserts a new one, then schedules the service 15 seconds ahead. pendingUploads
 * reports whether any record matches a selection.
 */
package com.zenmebex.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zenmebex.android.data.providers.UploadResourcesProvider;
import com.zenmebex.android.services.Scheduler;
import com.zenmebex.android.services.UserEntityUploadService;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class UploadManager {
    Context context;
    long gatheringId;

    public UploadManager(Context context, long gatheringId) {
        this.context = context;
        this.gatheringId = gatheringId;
    }

    /**
     * Returns the id of the first row matching both meta and type. It returns 0 when there is no
     * match or the query yields no cursor, and updateOrCreateUpload treats that 0 as "insert".
     */
    public long findUpload(String resource_meta, String resource_type) {
        long id = 0;

        Cursor existing = context.getContentResolver().query(UploadResourcesProvider.getContentUri(gatheringId), new String[]{"id"},
                "resource_meta = ? AND resource_type = ?", new String[]{resource_meta, resource_type}, null);

        if (existing != null && existing.moveToFirst()) {
            id = existing.getLong(0);
        }

        if (existing != null) existing.close();

        return id;
    }

    public void updateOrCreateUpload(long id, long resourceLocalId, long resourceEntityId, String resource_meta, String resource_type) {
        // Each update restamps upload_at with the current time in the server format.
        String currentDateandTime = DateFormats.SERVER.format(new Date());

        ContentValues values = new ContentValues(5);
        values.put("resource_local_id", resourceLocalId);
        values.put("resource_entity_id", resourceEntityId);
        values.put("resource_meta", resource_meta);
        values.put("resource_type", resource_type);
        values.put("upload_at", currentDateandTime);

        // A positive id rewrites that row, so recording the same meta and type again replaces its
        // values instead of adding a second row.
        if (id > 0) {
            context.getContentResolver().update(UploadResourcesProvider.getContentUri(gatheringId), values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            context.getContentResolver().insert(UploadResourcesProvider.getContentUri(gatheringId), values);
        }
    }

    public void findUpdateUpload(long resourceLocalId, long resourceEntityId, String resource_meta, String resource_type) {
        long id = findUpload(resource_meta, resource_type);
        updateOrCreateUpload(id, resourceLocalId, resourceEntityId, resource_meta, resource_type);
        // Every call schedules the upload service 15 seconds from now.
        scheduleUpload(15, TimeUnit.SECONDS);
    }

    public void scheduleUpload(int delay, TimeUnit unit) {
        Scheduler.scheduleExecution(context, UserEntityUploadService.class, delay, unit);
    }

    public boolean pendingUploads(String selection, String[] selectionArgs) {
        // A null selection matches every upload row for this gathering.
        Cursor cursor = context.getContentResolver().query(UploadResourcesProvider.getContentUri(gatheringId), new String[]{"id"}, selection, selectionArgs, null);
        boolean hasPendingUploads = cursor.getCount() > 0;
        cursor.close();
        return hasPendingUploads;
    }
}
