/*
 * Content provider for the survey responses of one gathering that blocks a second response for a
 * survey and event pair already stored. Deletes cascade to the matching answers in
 * EventSurveyAnswerProvider. Both insert paths run the incoming values through
 * excludeExistingResources, which compares them with the stored pairs. Deletes skip rows that have
 * dirty_at set, so those responses and their answers are kept.
 */
package com.zenmebex.android.data.providers;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EventSurveyResponseProvider extends AbstractProvider {
	public static String AUTHORITY = "org.vama.zenmebex.stateconf2015.EventSurveyResponseProvider";
	public static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static {
 		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/event_survey_responses", 1);
 		// ROW matches one response, for example gatherings/4/event_survey_responses/9.
 		URI_MATCHER.addURI(AUTHORITY, "gatherings/#/event_survey_responses/#", ROW);
	}
	
	public static Uri getContentUri(long gatheringId) {
		return Uri.parse("content://" + AUTHORITY + "/gatherings/" + gatheringId + "/event_survey_responses");
	}

	@Override
	UriMatcher getUriMatcher() {
		return URI_MATCHER;
	}
	
	@Override
	String getPrimaryTableName() {
		return "event_survey_responses";
	}
	
  @Override
  long insert(int matchId, Uri uri, ContentValues values) {
  	ContentValues[] insertables = new ContentValues[] { values };
    insertables = excludeExistingResources(uri, insertables);
    // When the only value is dropped as a duplicate, nothing is inserted and 0 is returned.
    return insertables.length > 0 ? super.insert(matchId, uri, insertables[0]) : 0;
  }
  
	@Override
	int bulkInsert(int matchId, Uri uri, ContentValues[] values) {
		values = excludeExistingResources(uri, values);
		// Returns 0 without inserting when every value was already stored.
		return values.length > 0 ? super.bulkInsert(matchId, uri, values) : 0;
	}
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// The caller's selection is narrowed so rows with dirty_at set are never deleted here. For
		// example, "survey_id = ?" becomes "(survey_id = ?) AND dirty_at IS NULL".
		String normalizedSelection = "";
		if (!TextUtils.isEmpty(selection))
			normalizedSelection = "(" + selection + ") AND ";
		normalizedSelection += "dirty_at IS NULL";
		
		// remove the answers belonging to every response this delete removes
		Uri responsesContentUri = getContentUri(getGatheringId(uri));
		// The responses to be removed are read first, through this provider's own URI and with the
		// same narrowed selection, so their answers can still be found before those rows are gone.
		Cursor c = getContext().getContentResolver().query(responsesContentUri, new String[] { "survey_id", "event_id" }, normalizedSelection, selectionArgs, null);
		while (c.moveToNext()) {
			String surveyId = c.getString(0);
			String eventId = c.getString(1);
			
			Uri answersContentUri = EventSurveyAnswerProvider.getContentUri(getGatheringId(uri));
			
			// A response with no event matches answers whose event_id IS NULL, because "= ?"
			// cannot match null.
			if (eventId != null)
				getContext().getContentResolver().delete(answersContentUri, 
		                                             "survey_id = ? AND event_id = ?",
		                                             new String[] { surveyId, eventId });
			else
				getContext().getContentResolver().delete(answersContentUri, 
		                                             "survey_id = ? AND event_id IS NULL",
		                                             new String[] { surveyId });
		}
		c.close();
		
		// The responses go last, using the same narrowed selection that found their answers.
		return super.delete(uri, normalizedSelection, selectionArgs);
	}
	
	/*** PRIVATE ***/
	
	private ContentValues[] excludeExistingResources(Uri uri, ContentValues[] values) {
		ArrayList<ContentValues> resourceArray = new ArrayList<ContentValues>();
		// Reads every stored pair for the URI. Event ids of 0 or less are recorded as 0, so a
		// response without an event compares as event 0.
		Cursor resources = getContext().getContentResolver().query(uri, new String[] { "survey_id", "event_id" }, null, null, null);
  	while (resources.moveToNext()) {
  		// rows without a valid survey are skipped
  		if (resources.getLong(0) <= 0) continue;
  		ContentValues entityResource = new ContentValues(2);
  		entityResource.put("survey_id", resources.getLong(0));
  		if (resources.getLong(1) > 0)
  			entityResource.put("event_id", resources.getLong(1));
  		else
  			entityResource.put("event_id", 0);
  		resourceArray.add(entityResource);
 		}
 		resources.close();
 		// The copy is shallow: duplicate slots are set to null in it, and the caller's array stays
 		// unchanged.
 		ContentValues[] insertables = values.clone();
 		
 		long surveyId;
 		long eventId;
 		for (int i = 0; i < values.length; i++) {
 			for (ContentValues cv : resourceArray) {
 				surveyId = cv.getAsLong("survey_id");
 				eventId = cv.getAsLong("event_id");
 				long valueEventId = 0;
 				// A missing or null event_id in the incoming values also counts as 0. For example,
 				// a stored row for survey 7 with no event matches an incoming survey 7 without
 				// event_id, so that value is dropped. An incoming value for survey 7 with event 3
 				// is kept.
 				if (values[i].containsKey("event_id") && values[i].get("event_id") != null)
 					valueEventId = values[i].getAsLong("event_id");
 				if (surveyId == values[i].getAsLong("survey_id") && eventId == valueEventId) {
 					insertables[i] = null;
 				}
 			}
 		}
 		// Dropped slots are filtered out, so the returned array may be shorter than the input, or
 		// empty.
 		List<ContentValues> list = new ArrayList<ContentValues>();
 		for (ContentValues val : insertables) {
 			if (val != null) {
 				list.add(val);
 			}
 		}
 		
 		insertables = list.toArray(new ContentValues[list.size()]);
 		
		return insertables;
	}
}
