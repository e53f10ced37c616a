/*
 * Content provider for the site maps of one gathering, with URIs for the whole list and for one
 * row. Storage goes through AbstractProvider on the site_maps table.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentUris;
import android.content.UriMatcher;
import android.net.Uri;

public class SiteMapProvider extends AbstractProvider {
  public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.SiteMapProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/site_maps", 1);
		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/site_maps/#", ROW);
	}
	
	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/site_maps");
	}
	
	/**
	 * Appends the row id to the list URI so it matches the ROW pattern; gathering 3 and id 12 give
	 * .../gatherings/3/site_maps/12.
	 */
	public static Uri getContentUri(long gatheringId, long id) {
    return ContentUris.withAppendedId(getContentUri(gatheringId), id);
  }

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}
	
	@Override
	String getPrimaryTableName() {
		return "site_maps";
	}
}
