/*
 * Loads feed rows from a content URI and shows them as a list of posts, each with author name,
 * photo, title, relative time and recent comments. prepareQuery selects the columns that
 * SocialFeedMapping.Record writes and sorts them by feed id. The adapter from createAdapter pairs
 * five of those columns with views in each row. Its bindView then formats and colours every row
 * using the gathering's design colour map.
 */
package com.zenmebex.android.data.loaders;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.Strings;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.StaticListView;
import com.zenmebex.android.widget.WebImageView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialFeedListLoader extends SimpleCursorAdapterLoader {
	/**
	 * Source of the design colour map read on every bindView call.
	 */
	Gathering gathering;

	public SocialFeedListLoader(Context context, Gathering g, Uri contentUri) {
		super(context, R.layout.post_list_item, contentUri);
		
		gathering = g;
	}

	@Override
	protected SimpleCursorAdapter createAdapter(Context context, int itemResourceId) {
		// Column names here pair by position with the view ids below, so both arrays must keep the
		// same order and length.
		String[] uiBindFrom = {"author_name", "author_photo_url", "title", "created_at", "comments"};

		return new StaticListView.SimpleCursorAdapter(
				context,
				itemResourceId, null,
				uiBindFrom,
				new int[]{R.id.post_author_name, R.id.post_author_photo, R.id.post_text, R.id.post_created_at, R.id.post_comments}, 0
		) {
			@Override
      public void bindView(View view, Context context, Cursor cursor) {
				// The default binding runs first, and the steps below then overwrite the photo,
				// the created-at text and the comments view with their formatted forms.
				super.bindView(view, context, cursor);

				// Maps a view id to a colour role, filled in through the row and applied in one
				// UI.setTextColors call at the end. post_text gets no entry.
				Map<Integer, ColorMap.TextColor> textColors = new HashMap<Integer, ColorMap.TextColor>();
				ColorMap colorMap = gathering.getDesign().getColors();

				// An author with a link is shown in the action colour, and one without a link in
				// the secondary colour.
				if (cursor.getString(cursor.getColumnIndex("author_link")) != null){
					textColors.put(R.id.post_author_name, ColorMap.TextColor.ACTION);
				}else{
					textColors.put(R.id.post_author_name, ColorMap.TextColor.SECONDARY);
				}

				String authorPhotoUrl = cursor.getString(cursor.getColumnIndex("author_photo_url"));
				WebImageView authorPhotoView = (WebImageView) view.findViewById(R.id.post_author_photo);
				// mutate() gives this row its own drawable state, so the colour filter does not
				// tint the shared placeholder drawable.
				Drawable placeholderImage = context.getResources().getDrawable(R.drawable.icon_avatar_placeholder).mutate();
				placeholderImage.setColorFilter(colorMap.getColor(ColorMap.TextColor.SECONDARY.colorName), PorterDuff.Mode.SRC_ATOP);

				if (authorPhotoUrl != null)
					authorPhotoView.setImageURL(authorPhotoUrl, placeholderImage);
				else
					authorPhotoView.setImageDrawable(placeholderImage);

				TextView createdAtView = (TextView) view.findViewById(R.id.post_created_at);
				String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
				// created_at is stored in the server date format. It is turned into milliseconds
				// and then into time-ago text for display.
				long createdATimestamp = DateFormats.getDateInMillis(createdAt, DateFormats.SERVER);
				String createdAtTimeAgo = DateFormats.getTimeAgo(createdATimestamp);

				createdAtView.setText(createdAtTimeAgo);
				textColors.put(R.id.post_created_at, ColorMap.TextColor.TERTIARY);

				TextView commentsView = (TextView) view.findViewById(R.id.post_comments);
				String comments = cursor.getString(cursor.getColumnIndex("comments"));

				// The comments column holds the piped string from buildComments. A null or empty
				// value hides the view with GONE so it takes no space in the row.
				if (comments != null && !comments.isEmpty()) {
					SpannableString spannableComments = new Strings().buildSpannableComments(comments, 0, colorMap);
					commentsView.setText(spannableComments, TextView.BufferType.SPANNABLE);
					commentsView.setVisibility(View.VISIBLE);
				} else {
					commentsView.setVisibility(View.GONE);
				}

				UI.setTextColors(gathering.getDesign().getColors(), view, textColors);
			}
		};
	}

	@Override
	protected void prepareQuery(Bundle arguments, List<String> projection,
			List<String> selection, List<String> selectionArgs,
			List<String> sortOrder) {

		// rowid is aliased to _id because cursor adapters need that column. Sorting on entity_id
		// DESC puts the highest feed id first.
		projection.addAll(Arrays.asList("rowid AS _id, entity_id, kind, author_name, author_link, author_photo_url, title, created_at, comments"));
		sortOrder.add("entity_id DESC");
	}

	@Override
	protected SimpleCursorAdapter.ViewBinder  createViewBinder() {
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);
	}
}
