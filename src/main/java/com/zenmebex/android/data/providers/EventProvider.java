/*
 * Serves each gathering's events table with the base provider's operations. Its two patterns cover
 * the whole table and a single rowid, and getContentUri builds the collection URI.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's events.
 */
public class EventProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.EventProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/events/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/events");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "events";
	}
}
