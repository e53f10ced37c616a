/*
 * Content provider for the survey answers of one gathering, reached through
 * gatherings/<id>/event_survey_answers. Table access comes from AbstractProvider, and updates on
 * that URI are keyed by the record id.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class EventSurveyAnswerProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.EventSurveyAnswerProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
 		// Only the list URI is registered, under match id 1; there is no single-row pattern.
 		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/event_survey_answers", 1);
	}
	
	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/event_survey_answers");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}
	
	@Override
	String getPrimaryTableName() {
		return "event_survey_answers";
	}
	
	@Override
	int update(int matchId, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		switch (matchId) {
		case 1:
			// The caller's selection and arguments are ignored here: the row is chosen by the id
			// in values, and the gathering id in the URI picks the database.
			Long recordId = values.getAsLong("id");
			
			if (recordId == null)
				throw new UnsupportedOperationException("values must contain the record id (id) to do updates");
			
			SQLiteDatabase db = getDatabase(getGatheringId(uri));
			return db.update(getPrimaryTableName(), values, "id = ?", new String[] { String.valueOf(recordId) });

		default:
			return super.update(matchId, uri, values, selection, selectionArgs);
		}
	}
}
