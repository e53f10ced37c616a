/*
 * Serves the personal_events table of each gathering's database. The collection URI covers every
 * row and ".../personal_events/#" covers one rowid; getContentUri builds the first.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's personal events.
 */
public class PersonalEventProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.PersonalEventProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/personal_events", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/personal_events/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/personal_events");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "personal_events";
	}
}
