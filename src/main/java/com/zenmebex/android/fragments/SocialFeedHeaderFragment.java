/*
 * Shows a profile header, with a name and an optional image, for one entity of a social feed. The
 * entity id and feature id come from the fragment arguments and are kept in saved state.
 * onCreateLoader builds a query only when the feature is "members", and onLoadFinished fills the
 * views from the first row.
 */
package com.zenmebex.android.fragments;

import android.database.Cursor;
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
import com.zenmebex.android.data.providers.MemberProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;
import com.zenmebex.android.widget.WebImageView;

public class SocialFeedHeaderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Argument and saved-state keys for the entity id and the feature id.
   */
  public static final String ENTITY_ID = "entity_id";
  public static final String FEATURE_ID = "feature_id";
  TextView profileNameView;
  String profileName;
  String profileImageUrl;
  long entityId;
  String featureId;
  WebImageView profileImageView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(savedInstanceState != null) {
      // A saved value is taken only when present, meaning a positive id or a non-null feature, so
      // defaults do not replace current values.
      if(savedInstanceState.getLong(ENTITY_ID) > 0) {
        entityId = savedInstanceState.getLong(ENTITY_ID);
      }
      if(savedInstanceState.getString(FEATURE_ID) != null) {
        featureId = savedInstanceState.getString(FEATURE_ID);
      }
    }

    View view = inflater.inflate(R.layout.social_feed_header_fragment, container, false);

    profileNameView = (TextView) view.findViewById(R.id.profile_name);
    profileImageView = (WebImageView) view.findViewById(R.id.profile_image);

    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    // The arguments become the loader args, and onCreateLoader needs both keys to be present in
    // them.
    getLoaderManager().initLoader(0, getArguments(), this);
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putLong(ENTITY_ID, entityId);
    outState.putString(FEATURE_ID, featureId);
    super.onSaveInstanceState(outState);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle args) {
    CursorLoader loader = null;

    // Both keys must be present, or no loader is created and null is returned.
    if(args != null && args.containsKey(ENTITY_ID) && args.containsKey(FEATURE_ID)) {
      entityId = args.getLong(ENTITY_ID);
      featureId = args.getString(FEATURE_ID);

      // Only the "members" feature is handled. Any other feature id returns null.
      if(featureId.equals("members")) {
        // Columns are aliased to profile_name and profile_image_url, so onLoadFinished reads the
        // same generic names whatever table they come from.
        String[] projection = new String[]{"_id", "full_name AS profile_name", "image_url AS profile_image_url"};

        loader = new CursorLoader(
            getActivity(),
            MemberProvider.getContentUri(getActiveGathering().getId(), entityId),
            projection,
            null,
            null,
            null
        );
      }
    }

    return loader;
  }

  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
    // An empty cursor leaves the header unchanged.
    if (cursor.moveToFirst()) {
      ColorMap colorMap = this.getGatheringDesign().getColors();
      CursorHelper cursorHelper = new CursorHelper(cursor);
      profileName = cursorHelper.getString("profile_name");
      profileImageUrl = cursorHelper.getString("profile_image_url");
      getActivity().setTitle(profileName);

      //setting value for profile name
      profileNameView.setText(profileName);
      UI.setTextColor(colorMap, profileNameView, TextColor.SECONDARY);

      //setting value for profile image
      if (TextUtils.isEmpty(profileImageUrl)) {
        profileImageView.setVisibility(View.GONE);
      } else {
        profileImageView.setVisibility(View.VISIBLE);
        profileImageView.setImageURL(profileImageUrl);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
  }
}
