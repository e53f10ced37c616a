/*
 * Content provider for the upload resources of one gathering, with a list URI under match id 1 and
 * a single-row URI under ROW. Queries and writes go through AbstractProvider on the
 * upload_resources table.
 */
package com.zenmebex.android.data.providers;

import android.content.UriMatcher;
import android.net.Uri;

public class UploadResourcesProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.UploadResourcesProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
 		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/upload_resources", 1);
 		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/upload_resources/#", ROW);
	}
	
	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/upload_resources");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}
	
	@Override
	String getPrimaryTableName() {
		return "upload_resources";
	}
}
