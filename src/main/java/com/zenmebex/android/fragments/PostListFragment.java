/*
 * Lists a gathering's posts, newest first, and opens a post when its row is tapped. onCreate
 * builds a colored cursor adapter with no cursor yet, plus a ViewBinder that handles the author
 * name, photo, time and comment views itself. A CursorLoader started in onActivityCreated then
 * supplies the cursor through swapCursor. The query selects every column, so the binder can also
 * read author_link and comment_count, which are not in the from list.
 */
package com.zenmebex.android.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.ListFragment;
import com.zenmebex.android.R;
import com.zenmebex.android.activities.PostActivity;
import com.zenmebex.android.data.ColoredCursorAdapter;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.ColorMap.TextColor;
import com.zenmebex.android.data.providers.PostProvider;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.Strings;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.WebImageView;

import java.util.HashMap;
import java.util.Map;

public class PostListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

  SimpleCursorAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Columns in the from list pair by position with the view ids passed below, so title fills
    // post_text.
    String[] from = {
        "author_name",
        "author_photo_url",
        "title",
        "created_at",
        "recent_comments"
    };

    Map<Integer, TextColor> textColors = new HashMap<Integer, TextColor>();
    textColors.put(R.id.post_text, TextColor.PRIMARY);
    textColors.put(R.id.post_author_name, TextColor.SECONDARY);
    textColors.put(R.id.post_created_at, TextColor.TERTIARY);

    // Created with a null cursor. Rows appear only once onLoadFinished swaps one in.
    adapter = new ColoredCursorAdapter(
        getGatheringDesign().getColors(),
        textColors,
        getActivity(),
        R.layout.post_list_item,
        null,
        from,
        new int[] { R.id.post_author_name, R.id.post_author_photo, R.id.post_text, R.id.post_created_at, R.id.post_comments }
    );

    adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
      @Override
      public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        ColorMap colorMap = getGatheringDesign().getColors();

        if (view.getId() == R.id.post_author_name) {
          // The action color is applied only when the post has an author link.
          if(cursor.getString(cursor.getColumnIndex("author_link")) != null) {
            UI.setTextColor(colorMap, (TextView) view, TextColor.ACTION);
          }

          ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("author_name")));
          return true;
        }
        else if (view.getId() == R.id.post_author_photo && cursor.getColumnName(columnIndex).equals("author_photo_url")) {
          String authorPhotoUrl = cursor.getString(columnIndex);
          // A fresh placeholder is mutated before tinting so the color filter does not spread to
          // other users of the same drawable.
          Drawable placeholderImage = getActivity().getResources().getDrawable(R.drawable.icon_avatar_placeholder).mutate();
          placeholderImage.setColorFilter(colorMap.getColor(TextColor.SECONDARY.colorName), PorterDuff.Mode.SRC_ATOP);

          if (authorPhotoUrl != null) {
            ((WebImageView) view).setImageURL(authorPhotoUrl, placeholderImage);
          } else {
            ((ImageView) view).setImageDrawable(placeholderImage);
          }

          return true;
        }
        else if (view.getId() == R.id.post_created_at) {
            String createdAt = cursor.getString(cursor.getColumnIndex("created_at"));
            // Parses the server timestamp to milliseconds, then shows it as relative time.
            long createdATimestamp = DateFormats.getDateInMillis(createdAt, DateFormats.SERVER);
            String createdAtTimeAgo = DateFormats.getTimeAgo(createdATimestamp);
          ((TextView) view).setText(createdAtTimeAgo);
          return true;
        }
        else if (view.getId() == R.id.post_comments) {
          String comments = cursor.getString(cursor.getColumnIndex("recent_comments"));
          Integer commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
          // The comments view is shown only when there are recent comments and a positive count.
          // Otherwise it is hidden with GONE, which also takes it out of the layout.
          if (comments != null && commentCount > 0) {
            SpannableString spannableComments = new Strings().buildSpannableComments(comments, commentCount, colorMap);
            ((TextView) view).setText(spannableComments, TextView.BufferType.SPANNABLE);
            view.setVisibility(View.VISIBLE);
          } else {
            view.setVisibility(View.GONE);
          }
          return true;
        }
        // Returning false hands any other view, such as post_text, to the adapter's default text
        // binding.
        return false;
      }
    });
    setListAdapter(adapter);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    Intent intent = new Intent(getActivity(), PostActivity.class);
    // The id argument is the row's _id, which is the post id that PostActivity receives under
    // "post_id".
    intent.putExtra("post_id", id);
    startActivity(intent);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Ordering by _id DESC places the highest ids, and so the newest posts, at the top.
    return new CursorLoader(
        getActivity(),
        PostProvider.getContentUri(getGathering().getId()),
        new String[] { "*" },
        null,
        null,
        "_id DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    adapter.swapCursor(cursor);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the adapter's reference to the cursor the loader is about to close.
    adapter.swapCursor(null);
  }
}
