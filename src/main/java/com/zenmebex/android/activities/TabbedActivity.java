/*
 * Builds action-bar tabs backed by a view pager from the rows of a subclass-supplied cursor, and
 * rebuilds them whenever that cursor reports a content change. setupTabMode wires the observer,
 * pager and adapter, then calls updateTabs. updateTabs closes the old cursor, queries a new one,
 * adds one tab per distinct identifier (or a single placeholder tab when there are no rows) and
 * re-registers the observer. Changes that arrive while the activity is inactive only set
 * dataChanged, and onResume performs the deferred rebuild. The selected tab position is saved and
 * restored across recreation.
 */
package com.zenmebex.android.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zenmebex.android.R;
import com.zenmebex.android.util.TabsAdapter;

import java.util.ArrayList;

abstract public class TabbedActivity extends FeatureActivity {

    protected String getMessageForEmptyTabs() {
        return getString(R.string.no_items);
    }

    int screenOrientation;
    /**
     * These values are compared with Display.getRotation(). Rotations 1 and 3 give white tab
     * labels, while 0 and 2 fall through to the design's "button_text" colour.
     */
    private static final int ORIENTATION_0 = 0;
    private static final int ORIENTATION_90 = 3;
    private static final int ORIENTATION_270 = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenOrientation = display.getRotation();
        super.onCreate(savedInstanceState);
    }


    TabsAdapter tabsAdapter;
    ContentObserver contentObserver;

    public TabbedActivity(String featureId, boolean supportsAuthentication) {
        super(featureId, supportsAuthentication);
    }

    /**
     * Must return a non-null cursor with "tab_identifier" and "tab_label" columns. updateTabs
     * calls getCount on it and takes charge of closing it.
     */
    abstract Cursor queryTabs();

    abstract Class<? extends Fragment> getTabFragmentClass(String identifier, String label);

    /**
     * Receives the cursor positioned on the row of the tab being built, so other columns of that
     * row can be read.
     */
    abstract Bundle getTabFragmentArgs(String identifier, String label, Cursor labelCursor);

    @Override protected void onPause() {
        // Cleared here so that only changes the observer sees after this pause trigger a rebuild
        // on resume.
        dataChanged = false;
        super.onPause();
    }

    @Override protected void onResume() {
        if (dataChanged) updateTabs();
        super.onResume();
    }

    ArrayList<String> tabIdentifiers = new ArrayList<String>();

    Cursor tabCursor;

    @Override protected void onDestroy() {
        if (tabCursor != null && !tabCursor.isClosed()) {
            // Unregistering before closing stops change callbacks from a cursor that is being
            // released.
            tabCursor.unregisterContentObserver(contentObserver);
            tabCursor.close();
        }
        super.onDestroy();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is stored only in tab mode, so nothing is saved while the empty placeholder
        // has put the bar in standard mode.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
            ActionBar.Tab tab = actionBar.getSelectedTab();
            if (tab != null) {
                outState.putInt("tab", tab.getPosition());
            }
        }
    }

    ViewPager viewPager;
    protected void setupTabMode(Bundle savedInstanceState) {
        // The observer and pager must exist before the adapter is created and updateTabs runs,
        // because the adapter takes the pager and updateTabs registers the observer.
        contentObserver = new ContentObserver();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabsAdapter = createTabsAdapter();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        updateTabs();
        // Restores the saved tab only if updateTabs left tab mode on and created tabs; a missing
        // saved index defaults to 0.
        if (actionBar.getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS &&
                savedInstanceState != null &&
                tabsAdapter.getCount() > 0) {
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
        }
    }

    protected TabsAdapter createTabsAdapter() {
        return new TabsAdapter(this, viewPager);
    }

    protected void updateNavigationMode(boolean hasTabs) {
        if (hasTabs) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        } else {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        }
    }

    class ContentObserver extends android.database.ContentObserver {

        public ContentObserver() {
            super(new Handler());
        }

        @Override public void onChange(boolean selfChanged) {
            // While the activity is inactive, the rebuild is deferred by flagging dataChanged for
            // onResume; otherwise the tabs are rebuilt at once.
            if (!isActivityActive()) {
                dataChanged = true;
            } else {
                updateTabs();
            }
        }
    }

    boolean dataChanged = false;

    void updateTabs() {
        if (tabCursor != null && !tabCursor.isClosed()) {
            tabCursor.unregisterContentObserver(contentObserver);
            tabCursor.close();
        }
        tabCursor = queryTabs();
        tabsAdapter.clearTabs();
        tabIdentifiers.clear();

        // With zero rows, one tab shows getMessageForEmptyTabs() and navigation switches to
        // standard mode, so no tab bar is shown.
        if (tabCursor.getCount() == 0) {
            Bundle args = new Bundle(1);
            args.putString("message", getMessageForEmptyTabs());
            tabsAdapter.addTab(actionBar.newTab(), NullTabFragment.class, args);
            updateNavigationMode(false);

        } else {
            while (tabCursor.moveToNext()) {
                String identifier = tabCursor.getString(tabCursor.getColumnIndex("tab_identifier"));
                String label = tabCursor.getString(tabCursor.getColumnIndex("tab_label"));
                int tabLabelColor;
                SpannableString s = new SpannableString(label);
                switch (screenOrientation) {
                    case ORIENTATION_270:
                        tabLabelColor = getResources().getColor(R.color.white);
                        s.setSpan(new ForegroundColorSpan(tabLabelColor), 0, label.length(), 0);
                        break;
                    case ORIENTATION_90:
                        tabLabelColor = getResources().getColor(R.color.white);
                        s.setSpan(new ForegroundColorSpan(tabLabelColor), 0, label.length(), 0);
                        break;
                    default:
                        tabLabelColor = getGatheringDesign().getColors().getColor("button_text");
                        s.setSpan(new ForegroundColorSpan(tabLabelColor), 0, label.length(), 0);
                        break;
                }

                // For duplicate identifiers only the first row is kept. For example, rows a, b, a
                // give two tabs, a and b, with a labelled from its first row.
                if (!tabIdentifiers.contains(identifier)) {
                    tabIdentifiers.add(identifier);
                    tabsAdapter.addTab(
                            actionBar.newTab().setText(s),
                            getTabFragmentClass(identifier, label),
                            getTabFragmentArgs(identifier, label, tabCursor));
                }
            }
            updateNavigationMode(true);
        }
        // Registered only after the rebuild, on the new cursor, so later changes to its data
        // trigger the next updateTabs.
        tabCursor.registerContentObserver(contentObserver);
    }

    public static class NullTabFragment extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.null_tab_fragment, container, false);
            TextView textView = (TextView) view.findViewById(android.R.id.empty);
            // The text comes from the "message" argument that updateTabs sets for the empty case.
            textView.setText(getArguments().getString("message"));
            return view;
        }
    }

}
