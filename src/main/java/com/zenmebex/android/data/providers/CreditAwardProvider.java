/*
 * Serves the credit_awards table of each gathering's database, using only the base provider's
 * behaviour. The collection URI covers all awards, and ".../credit_awards/#" narrows to one rowid
 * through ROW.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for the credits awarded for one gathering's events.
 */
public class CreditAwardProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.CreditAwardProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/credit_awards", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/credit_awards/#", ROW);
	}

	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/credit_awards");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "credit_awards";
	}
}
