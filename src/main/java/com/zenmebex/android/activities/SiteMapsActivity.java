/*
 * Builds one tab per site map row of the gathering, in _id order. Every tab is a SiteMapFragment
 * that loads the map's image from its URL, and the three overrides supply the rows, the fragment
 * class and each tab's arguments.
 */
package com.zenmebex.android.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.SiteMapProvider;
import com.zenmebex.android.widget.WebImageView;

/**
 * The gathering's site maps, a tab each, each page showing its map's image.
 */
public class SiteMapsActivity extends TabbedActivity {

    public SiteMapsActivity() {
        super("site_maps", false);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Site Maps");
        setContentView(R.layout.tabbed_view);
        setupTabMode(savedInstanceState);
    }

    @Override Cursor queryTabs() {
        // The aliases give each row the columns tab_identifier and tab_label, and image_url stays
        // for getTabFragmentArgs.
        return getContentResolver().query(SiteMapProvider.getContentUri(getActiveGathering().getId()),
                new String[]{"_id AS tab_identifier", "name AS tab_label", "image_url"}, null, null, "_id");
    }

    @Override Class<? extends Fragment> getTabFragmentClass(String identifier, String label) {
        // Every tab uses the same class; only its arguments tell the maps apart.
        return SiteMapFragment.class;
    }

    @Override Bundle getTabFragmentArgs(String identifier, String label, Cursor labelCursor) {
        Bundle args = new Bundle(1);
        // Reads the cursor's current row, so the cursor must already sit on this tab's row.
        args.putString("image_url", labelCursor.getString(labelCursor.getColumnIndex("image_url")));
        return args;
    }

    /**
     * Shows the map image given as the "image_url" argument.
     */
    public static class SiteMapFragment extends Fragment {
        /**
         * Public and static so the system can recreate it through its no-argument constructor; the
         * URL survives in its arguments.
         */
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebImageView imageView = new WebImageView(getActivity());
            imageView.setImageURL(getArguments().getString("image_url"));
            return imageView;
        }
    }
}
