/*
 * Fills a post's header with its text, author name and photo, and a formatted creation time. The
 * post id comes from the fragment arguments under ENTITY_ID. onActivityCreated starts a
 * CursorLoader with those arguments, onCreateLoader builds the query for that one post, and
 * onLoadFinished copies the first row into fields and views. The id is also kept in saved state,
 * so it survives recreation.
 */
package com.zenmebex.android.fragments;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmebex.android.Fragment;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.ColorMap.TextColor;
import com.zenmebex.android.data.mappings.GatheringDateFormatter;
import com.zenmebex.android.data.providers.PostProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.WebImageView;

public class PostHeaderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Key used both in the fragment arguments and in the saved instance state.
   */
  public static final String ENTITY_ID = "entity_id";
  TextView postTextView;
  TextView authorNameView;
  TextView postCreatedAtView;
  WebImageView authorPhotoImageView;

  String postText;
  String authorName;
  String postCreatedAt;
  String authorPhotoUrl;
  /**
   * Id of the post being shown. It is set from the arguments when the loader is created.
   */
  long entityId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(savedInstanceState != null) {
      // Only a positive saved id is taken, so a missing key (read as 0) leaves the field
      // unchanged.
      if(savedInstanceState.getLong(ENTITY_ID) > 0) {
        entityId = savedInstanceState.getLong(ENTITY_ID);
      }
    }

    View view = inflater.inflate(R.layout.post_header_fragment, container, false);

    postTextView = (TextView) view.findViewById(R.id.post_text);
    authorNameView = (TextView) view.findViewById(R.id.post_author_name);
    postCreatedAtView = (TextView) view.findViewById(R.id.post_created_at);
    authorPhotoImageView = (WebImageView) view.findViewById(R.id.post_author_photo);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // The arguments are passed on as the loader args, and onCreateLoader reads the post id from
    // them.
    getLoaderManager().initLoader(0, getArguments(), this);
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putLong(ENTITY_ID, entityId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle args) {
    CursorLoader loader = null;

    // Without an ENTITY_ID argument no loader is built, and null is returned.
    if(args != null && args.containsKey(ENTITY_ID)) {
      entityId = args.getLong(ENTITY_ID);

      String[] projection = new String[] {
        "_id",
        "text",
        "created_at",
        "author_name",
        "author_link",
        "author_photo_url"
      };

      loader = new CursorLoader(
        getActivity(),
        PostProvider.getContentUri(getActiveGathering().getId(), entityId),
        projection,
        null,
        null,
        null
      );
    }

    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    // Only the first row is used. An empty cursor leaves the views as they were.
    if (cursor.moveToFirst()) {
      CursorHelper cursorHelper = new CursorHelper(cursor);
      postText = cursorHelper.getString("text");
      authorName = cursorHelper.getString("author_name");
      postCreatedAt = cursorHelper.getString("created_at");
      authorPhotoUrl = cursorHelper.getString("author_photo_url");
      String authorLink = cursorHelper.getString("author_link");
      // The post text is also used as the activity title.
      getActivity().setTitle(postText);

      ColorMap colorMap = this.getGatheringDesign().getColors();
      GatheringDateFormatter gatheringDateFormatter = new GatheringDateFormatter(this.getActiveGathering());

      //Set values for UI elements
      UI.setTextColor(colorMap, postTextView, TextColor.PRIMARY);
      postTextView.setText(postText);

      // A linked author is shown in the action color, and an unlinked one in the secondary color.
      if(authorLink != null) {
        UI.setTextColor(colorMap, authorNameView, TextColor.ACTION);
      } else {
        UI.setTextColor(colorMap, authorNameView, TextColor.SECONDARY);
      }
      authorNameView.setText(authorName);

      UI.setTextColor(colorMap, postCreatedAtView, TextColor.TERTIARY);
      // Formats the stored timestamp with the month, day, year, hour and minute pattern from the
      // resources.
      String formattedCreatedAt = gatheringDateFormatter.format(
        postCreatedAt,
        getResources().getString(R.string.month_day_year_hour_minute)
      );
      postCreatedAtView.setText(formattedCreatedAt);

      //Setting proper filter and set image by url or placeholder
      Drawable placeholderImage = authorPhotoImageView.getDrawable().mutate();
      placeholderImage.setColorFilter(
        colorMap.getColor(TextColor.SECONDARY.colorName),
        PorterDuff.Mode.SRC_ATOP
      );
      // With no photo URL, only the tinted placeholder is shown. Otherwise the placeholder is
      // passed along for use while the image loads.
      if (TextUtils.isEmpty(authorPhotoUrl)) {
        authorPhotoImageView.setImageDrawable(placeholderImage);
      } else {
        authorPhotoImageView.setImageURL(authorPhotoUrl, placeholderImage);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
  }
}
