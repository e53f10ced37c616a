/*
 * Serves each gathering's check_ins table through the base provider's query, insert, update and
 * delete. The collection URI reaches every row, while ".../check_ins/#" reaches a single rowid.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for one gathering's check-ins.
 */
public class CheckInProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.CheckInProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/check_ins", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/check_ins/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/check_ins");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "check_ins";
	}
}
