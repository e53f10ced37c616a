/*
 * Keeps favourite events and favourite exhibitors of each gathering in one favorite_resources
 * table. Each of the two URIs narrows every read, write and insert to its own resource_type. No
 * URI addresses a single row.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's favourite events and exhibitors, kept apart by resource_type;
 * entity_id is the favourite event's or exhibitor's id.
 */
public class FavoriteResourceProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.FavoriteResourceProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static final int EVENTS = 1;
	/**
	 * The value 3 differs from ROW, so neither URI gets the base rowid scope.
	 */
	static final int EXHIBITORS = 3;

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/favorite_resources/events", EVENTS);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/favorite_resources/exhibitors", EXHIBITORS);
	}

	public static Uri getEventsContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/favorite_resources/events");
	}

	public static Uri getExhibitorsContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/favorite_resources/exhibitors");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "favorite_resources";
	}

	@Override
	ContentValues getScope(int matchId, Uri uri) {
		ContentValues scope = new ContentValues(1);
		// Any match other than EVENTS counts as exhibitors. Because inserts also take this value,
		// a favourite added under one URI is never seen under the other.
		scope.put("resource_type", matchId == EVENTS ? "event" : "exhibitor");
		return scope;
	}
}
