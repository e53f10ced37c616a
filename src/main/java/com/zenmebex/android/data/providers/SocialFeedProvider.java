/*
 * Serves the social_feeds table of each gathering's database, one feed per feature and entity
 * pair. The only URI names both, and its scope puts them into every selection and every inserted
 * row.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.net.Uri;

/**
 * Provider for the social feeds of one gathering. A feed is that of one entity of a feature, such
 * as member 5: its rows are stored and read back under its own URI, and an item stored again
 * replaces the old row.
 */
public class SocialFeedProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.SocialFeedProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// '*' matches one segment of any text and '#' matches digits. There is no ROW pattern, so
		// no URI here addresses a single row.
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/social_feeds/*/#", 1);
	}

	/**
	 * Gathering 7, feature "members" and entity 5 give ".../gatherings/7/social_feeds/members/5".
	 */
	public static Uri getContentUri(long gatheringId, String featureId, long entityId) {
		// Uri.encode keeps a feature id that contains '/' inside one segment. getPathSegments
		// decodes it again, so feature_id stores the id exactly as given.
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/social_feeds/" + Uri.encode(featureId) + "/" + entityId);
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}

	@Override
	String getPrimaryTableName() {
		return "social_feeds";
	}

	@Override
	ContentValues getScope(int matchId, Uri uri) {
		ContentValues scope = new ContentValues(2);
		// Segments 3 and 4 of "gatherings/7/social_feeds/members/5" are "members" and 5.
		scope.put("feature_id", uri.getPathSegments().get(3));
		scope.put("feed_entity_id", Long.parseLong(uri.getPathSegments().get(4)));
		return scope;
	}
}
