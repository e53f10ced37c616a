/*
 * Serves each gathering's notes table with the base provider's query, insert, update and delete,
 * on the whole table or on one rowid.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's notes.
 */
public class NoteProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.NoteProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/notes", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/notes/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/notes");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "notes";
	}
}
