/*
 * Implements query, insert, bulkInsert, update and delete once for every provider. A subclass
 * supplies only its UriMatcher, its table and, where needed, a scope. Each call first matches the
 * URI, then reads the gathering id from the second path segment to open that gathering's database,
 * and then merges the URI's scope into the caller's selection or into the new row. A change to at
 * least one row notifies observers of the URI.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Base of the app's providers. URIs start "gatherings/<id>/", and each gathering has a SQLite
 * database of its own, made from the schema in the assets (schema.sql). A provider answers on its
 * primary table; match id 2 is a row URI whose last segment is the rowid.
 */
public abstract class AbstractProvider extends ContentProvider {
    static final int ROW = 2;
    /**
     * Shared by every provider subclass in the process and keyed by database path. All providers
     * of one gathering therefore use one helper and one connection.
     */
    private static final Map<String, SQLiteOpenHelper> HELPERS = new HashMap<String, SQLiteOpenHelper>();

    abstract UriMatcher getUriMatcher();

    abstract String getPrimaryTableName();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The column values that a URI stands for: its rows match them, and rows inserted under it
     * take them.
     */
    ContentValues getScope(int matchId, Uri uri) {
        ContentValues scope = new ContentValues();
        // Collection URIs return an empty scope and so reach every row. For example,
        // ".../check_ins/42" gives rowid = 42.
        if (matchId == ROW) scope.put("rowid", ContentUris.parseId(uri));
        return scope;
    }

    long getGatheringId(Uri uri) {
        // For "gatherings/7/notes", segment 1 is "7". Callers match the URI first, so the #
        // pattern has already made sure this segment holds digits.
        return Long.parseLong(uri.getPathSegments().get(1));
    }

    SQLiteDatabase getDatabase(long gatheringId) {
        final Context context = getContext();
        String name = "gathering_" + gatheringId + ".db";
        String path = context.getDatabasePath(name).getPath();
        // The lock covers lookup, creation and getWritableDatabase, so two threads can't make two
        // helpers for the same file.
        synchronized (HELPERS) {
            SQLiteOpenHelper helper = HELPERS.get(path);
            if (helper == null) {
                // The version is fixed at 1, so schema.sql runs only when the file is first
                // created. Later changes to the schema reach no existing database.
                helper = new SQLiteOpenHelper(context, name, null, 1) {
                    @Override public void onCreate(SQLiteDatabase db) {
                        try (InputStream schema = context.getAssets().open("schema.sql")) {
                            // Every ';' ends a statement, so no statement may contain one inside
                            // itself, for example in a string literal. Blank pieces, such as the
                            // text after the final ';', are skipped.
                            Scanner statements = new Scanner(schema, "UTF-8").useDelimiter(";");
                            while (statements.hasNext()) {
                                String statement = statements.next().trim();
                                if (!statement.isEmpty()) db.execSQL(statement);
                            }
                        } catch (IOException e) {
                            // Thrown from onCreate, so the open fails and so does the call that
                            // asked for the database.
                            throw new IllegalStateException("The schema can't be read", e);
                        }
                    }

                    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                HELPERS.put(path, helper);
            }
            return helper.getWritableDatabase();
        }
    }

    private int match(Uri uri) {
        int matchId = getUriMatcher().match(uri);
        // Unknown URIs fail here, before any segment is parsed or any database is opened.
        if (matchId == UriMatcher.NO_MATCH) throw new IllegalArgumentException("Unknown URI " + uri);
        return matchId;
    }

    /** The selection narrowed to the URI's scope; its arguments are added to args. */
    private String scopeSelection(int matchId, Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> clauses = new ArrayList<String>();
        // The parentheses stop an OR in the caller's selection from escaping the AND with the
        // scope. Caller arguments come first, matching the order of the ? marks. For example,
        // "removed_at IS NULL" on ".../messages/12/views" gives "(removed_at IS NULL) AND
        // message_id = ?" with ["12"].
        if (!TextUtils.isEmpty(selection)) clauses.add("(" + selection + ")");
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        ContentValues scope = getScope(matchId, uri);
        for (String column : scope.keySet()) {
            clauses.add(column + " = ?");
            args.add(scope.getAsString(column));
        }
        return clauses.isEmpty() ? null : TextUtils.join(" AND ", clauses);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int matchId = match(uri);
        List<String> args = new ArrayList<String>();
        String where = scopeSelection(matchId, uri, selection, selectionArgs, args);
        Cursor cursor = getDatabase(getGatheringId(uri)).query(getPrimaryTableName(), projection, where,
                args.toArray(new String[args.size()]), null, null, sortOrder);
        // Observers of this URI, this cursor among them, learn of later changes through
        // notifyChange.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = insert(match(uri), uri, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no observer
        // is notified. On success, the returned URI is the given URI with the new rowid appended.
        if (id <= 0) return null;
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    long insert(int matchId, Uri uri, ContentValues values) {
        return insertRow(getDatabase(getGatheringId(uri)), matchId, uri, values);
    }

    private long insertRow(SQLiteDatabase db, int matchId, Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The scope is put last, so it overrides any column of the same name that the caller gave.
        row.putAll(getScope(matchId, uri));
        return db.insert(getPrimaryTableName(), null, row);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = bulkInsert(match(uri), uri, values);
        if (count > 0) notifyChange(uri);
        return count;
    }

    int bulkInsert(int matchId, Uri uri, ContentValues[] values) {
        SQLiteDatabase db = getDatabase(getGatheringId(uri));
        int count = 0;
        // Everything runs in one transaction. A row that fails returns -1 and is only left out of
        // the count. An exception, however, skips setTransactionSuccessful, so endTransaction
        // rolls back every row.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (insertRow(db, matchId, uri, row) > 0) count++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = update(match(uri), uri, values, selection, selectionArgs);
        if (count > 0) notifyChange(uri);
        return count;
    }

    int update(int matchId, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<String>();
        String where = scopeSelection(matchId, uri, selection, selectionArgs, args);
        // Only the selection is scoped; values are written as given, so an update can change a
        // scope column such as message_id.
        return getDatabase(getGatheringId(uri)).update(getPrimaryTableName(), values, where, args.toArray(new String[args.size()]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int matchId = match(uri);
        List<String> args = new ArrayList<String>();
        String where = scopeSelection(matchId, uri, selection, selectionArgs, args);
        int count = getDatabase(getGatheringId(uri)).delete(getPrimaryTableName(), where, args.toArray(new String[args.size()]));
        if (count > 0) notifyChange(uri);
        return count;
    }
}
