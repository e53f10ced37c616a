/*
 * Serves each gathering's members table through the base provider. Besides the collection URI, it
 * can build the row URI for one member.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's members; a member's _id is the server's id.
 */
public class MemberProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.MemberProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/members", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/members/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/members");
	}

	public static Uri getContentUri(long gatheringId, long id) {
		// Gathering 7 and id 5 give ".../gatherings/7/members/5", which matches ROW and so scopes
		// to rowid = 5.
		return ContentUris.withAppendedId(getContentUri(gatheringId), id);
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "members";
	}
}
