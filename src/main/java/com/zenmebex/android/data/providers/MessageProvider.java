/*
 * Serves each gathering's messages table. There are three URIs: every row, one rowid, and the rows
 * of one message id. Its getScope handles the last URI and leaves the others to the base provider.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's message states; message_id is the server's id of the message. The
 * views URI of a message stands for that message's rows.
 */
public class MessageProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.MessageProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * The value 3 sits beside ROW's 2, so the base scope never mistakes a views URI for a row URI.
	 */
	static final int VIEWS = 3;

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/messages", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/messages/#", ROW);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/messages/#/views", VIEWS);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/messages");
	}

	/**
	 * Gathering 7 and message 12 give ".../gatherings/7/messages/12/views".
	 */
	public static Uri getViewsUri(long gatheringId, long messageId) {
		return getContentUri(gatheringId).buildUpon().appendPath(String.valueOf(messageId)).appendPath("views").build();
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "messages";
	}

	@Override
	ContentValues getScope(int matchId, Uri uri) {
		// Collection and row URIs keep the base scope: nothing for the collection, and rowid for a
		// row.
		if (matchId != VIEWS) return super.getScope(matchId, uri);
		ContentValues scope = new ContentValues(1);
		// Segment 3 of "gatherings/7/messages/12/views" is 12. Rows inserted under that URI take
		// message_id 12, and queries return only those rows.
		scope.put("message_id", Long.parseLong(uri.getPathSegments().get(3)));
		return scope;
	}
}
