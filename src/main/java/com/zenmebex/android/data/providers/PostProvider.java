/*
 * Serves each gathering's posts table through the base provider. It builds either the collection
 * URI or the row URI for one id.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's posts; a post's _id is the server's id, and a post stored again replaces the old row.
 */
public class PostProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.PostProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/posts", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/posts/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/posts");
	}

	public static Uri getContentUri(long gatheringId, long id) {
		// Gathering 7 and id 9 give ".../gatherings/7/posts/9", which matches ROW and scopes to
		// rowid = 9.
		return ContentUris.withAppendedId(getContentUri(gatheringId), id);
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "posts";
	}
}
