/*
 * Shows a list of social feed entries for one feature and entity. The entries are read through a
 * CursorLoader from SocialFeedProvider and drawn by a ColoredCursorAdapter with a custom
 * ViewBinder. onCreate builds the adapter and binder, and onActivityCreated starts the loader with
 * the fragment arguments, colors the list and may add a header. onCreateLoader turns those
 * arguments into a provider query, and onLoadFinished hands the resulting cursor to the adapter.
 * Tapping a row of kind "post" opens PostActivity for that entity.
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
import com.zenmebex.android.data.providers.SocialFeedProvider;
import com.zenmebex.android.util.DateFormats;
import com.zenmebex.android.util.Strings;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.WebImageView;

import java.util.HashMap;
import java.util.Map;

public class SocialFeedListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String FEATURE_ID = "feature_id";
    public static final String ENTITY_ID = "entity_id";

    SimpleCursorAdapter adapter;

    String featureId;
    long entityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are restored only when present, and an entityId of 0 (what getLong returns for a
        // missing key) counts as absent. onCreateLoader later overwrites both from the arguments
        // whenever it builds a loader.
        if (savedInstanceState != null && savedInstanceState.getString(FEATURE_ID) != null) {
            featureId = savedInstanceState.getString(FEATURE_ID);
        }
        if (savedInstanceState != null && savedInstanceState.getLong(ENTITY_ID) > 0) {
            entityId = savedInstanceState.getLong(ENTITY_ID);
        }

        // Matched by position with the view id array passed to the adapter: author_name to
        // post_author_name, author_photo_url to post_author_photo, title to post_text, created_at
        // to post_created_at and comments to post_comments.
        String[] uiBindFrom = {"author_name", "author_photo_url", "title", "created_at", "comments"};
        // Maps each view id to the color role the ColoredCursorAdapter applies to that view.
        Map<Integer, TextColor> textColors = new HashMap<Integer, TextColor>();
        textColors.put(R.id.post_text, TextColor.PRIMARY);
        textColors.put(R.id.post_author_name, TextColor.SECONDARY);
        textColors.put(R.id.post_created_at, TextColor.TERTIARY);

        // The cursor starts as null, and rows only appear once onLoadFinished swaps one in.
        adapter = new ColoredCursorAdapter(getGatheringDesign().getColors(), textColors, getActivity(), R.layout.post_list_item,
                null, uiBindFrom, new int[]{R.id.post_author_name, R.id.post_author_photo, R.id.post_text, R.id.post_created_at,
                R.id.post_comments});

        // A true return means the binder filled the view itself, and false leaves the default
        // SimpleCursorAdapter binding in place. The false case covers post_text (the title) and
        // the photo view for any column other than author_photo_url.
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                ColorMap colorMap = getGatheringDesign().getColors();
                boolean bound = false;

                if (view.getId() == R.id.post_author_name) {
                    // author_link only affects color: when it is non-null, the name is drawn in
                    // the ACTION color to mark it as a link.
                    String author_link = cursor.getString(cursor.getColumnIndex("author_link"));
                    if (author_link != null) {
                        UI.setTextColor(colorMap, (TextView) view, TextColor.ACTION);
                    }
                    String author_name = cursor.getString(cursor.getColumnIndex("author_name"));
                    ((TextView) view).setText(author_name);

                    bound = true;
                } else if (view.getId() == R.id.post_author_photo) {
                    // Only the author_photo_url column drives the image, so the work below runs
                    // once per photo view.
                    if (cursor.getColumnName(columnIndex).equals("author_photo_url")) {
                        String author_photo_url = cursor.getString(columnIndex);
                        // mutate() gives this drawable its own state, so the color filter does not
                        // tint other drawables loaded from the same resource.
                        Drawable placeholderImage = getActivity().getResources().getDrawable(R.drawable.icon_avatar_placeholder).mutate();
                        placeholderImage.setColorFilter(colorMap.getColor(TextColor.SECONDARY.colorName), android.graphics.PorterDuff.Mode.SRC_ATOP);

                        // A null URL shows the tinted placeholder directly, and otherwise
                        // WebImageView shows it until the URL's image replaces it.
                        if (author_photo_url != null) {
                            ((WebImageView) view).setImageURL(author_photo_url, placeholderImage);
                        } else {
                            ((ImageView) view).setImageDrawable(placeholderImage);
                        }

                        bound = true;
                    }
                } else if (view.getId() == R.id.post_created_at) {
                    // The server-format timestamp is parsed to milliseconds and then shown as a
                    // relative "time ago" string.
                    String unformattedDate = cursor.getString(cursor.getColumnIndex("created_at"));
                    long timeInMillis = DateFormats.getDateInMillis(unformattedDate, DateFormats.SERVER);
                    unformattedDate = DateFormats.getTimeAgo(timeInMillis);
                    ((TextView) view).setText(unformattedDate);
                    bound = true;
                } else if (view.getId() == R.id.post_comments) {
                    // Rows without comments hide the view with GONE so it takes no space. Both
                    // branches report the view as bound so the default binder does not overwrite
                    // it.
                    String comments = cursor.getString(cursor.getColumnIndex("comments"));
                    if (comments != null) {
                        Strings formatter = new Strings();
                        SpannableString formatted = formatter.buildSpannableComments(comments, 0, colorMap);
                        ((TextView) view).setText(formatted, TextView.BufferType.SPANNABLE);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    bound = true;
                }
                return bound;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // Loader id 0 receives the fragment arguments. If they lack the ids, onCreateLoader
        // returns null instead of a loader.
        getLoaderManager().initLoader(0, args, this);

        int backgroundColor = getGatheringDesign().getColors().getColor("bg");
        getListView().setBackgroundColor(backgroundColor);

        // Uses the same condition as onCreateLoader, so the header appears only for a specific
        // feature and entity.
        if (args != null && args.containsKey(ENTITY_ID) && args.containsKey(FEATURE_ID)) {
            View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.social_feed_header_view, getListView(), false);
            // The header background is the list background shifted by 0.05, with the direction
            // decided by whether the background is light.
            int offsetColor = UI.offsetColor(backgroundColor, 0.05f, UI.isLightColor(backgroundColor));
            headerView.setBackgroundColor(offsetColor);
            // The header is added before setListAdapter below, because ListView on older platform
            // versions rejects addHeaderView after an adapter is set.
            getListView().addHeaderView(headerView);

            SocialFeedHeaderFragment headerFragment = new SocialFeedHeaderFragment();
            headerFragment.setArguments(getArguments());
            // The header fragment gets the same arguments and is placed in the
            // social_feed_header_fragment container.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.social_feed_header_fragment, headerFragment).commit();
        }

        setListAdapter(adapter);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back in onCreate when the fragment is recreated.
        savedInstanceState.putString(FEATURE_ID, featureId);
        savedInstanceState.putLong(ENTITY_ID, entityId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        //this method gets called even when we have a header view, hence the position > 0 check
        if (position > 0){
            // The position includes the header row, so the item is fetched through the ListView
            // rather than by indexing the adapter.
            Cursor cursor = (Cursor)getListView().getItemAtPosition(position);

            long entityId = cursor.getLong(cursor.getColumnIndex("entity_id"));
            String kind = cursor.getString(cursor.getColumnIndex("kind"));

            // Only rows of kind "post" with a positive entity id open a detail screen, and other
            // kinds ignore the tap.
            if(kind.equals("post") && entityId > 0){
                Intent intent = new Intent(getActivity(), PostActivity.class);
                intent.putExtra("post_id", entityId);

                startActivity(intent);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        if (bundle != null && bundle.containsKey(ENTITY_ID) && bundle.containsKey(FEATURE_ID)) {
            featureId = bundle.getString(FEATURE_ID);
            entityId = bundle.getLong(ENTITY_ID);
            // The whole column list is one string. It aliases rowid to _id because CursorAdapter
            // requires an _id column.
            String[] columns = { "rowid AS _id, entity_id, kind, author_name, author_link, author_photo_url, title, created_at, comments" };
            // Rows are ordered by entity_id, highest first.
            return new CursorLoader(getActivity(), SocialFeedProvider.getContentUri(getGathering().getId(), featureId, entityId),
                    columns, null, null, "entity_id DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor, because the loader owns and closes it.
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }
}
