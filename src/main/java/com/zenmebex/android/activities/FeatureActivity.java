/*
 * Base screen for one feature. A subclass passes a feature id, calls super.onCreate before adding
 * content, and uses load to fetch server data while the action bar spinner turns. Each resume
 * sends Tracker the feature id, the title and a path built from the gathering's id. activityActive
 * is true only between onResume and onPause.
 */
package com.zenmebex.android.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Window;
import com.zenmebex.android.Activity;
import com.zenmebex.android.analytics.Tracker;
import com.zenmebex.android.data.ResourceDependency;
import com.zenmebex.android.data.configuration.Design;

/**
 * A screen of one of the gathering's features. Each time it shows, its tracking screen, title and
 * path are reported.
 */
public class FeatureActivity extends Activity {
    final String featureId;
    final boolean supportsAuthentication;
    protected ActionBar actionBar;
    private boolean activityActive;

    public FeatureActivity(String featureId, boolean supportsAuthentication) {
        this.featureId = featureId;
        this.supportsAuthentication = supportsAuthentication;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature after content is added throws, so this must come before any
        // setContentView. Subclasses add content only after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        actionBar = getSupportActionBar();
    }

    @Override protected void onResume() {
        super.onResume();
        activityActive = true;
        // Runs on every resume, so coming back to the screen is reported again.
        Tracker.trackScreen(getTrackingScreen(), getTrackingTitle(), getTrackingPath());
    }

    @Override protected void onPause() {
        activityActive = false;
        super.onPause();
    }

    /**
     * Loads a resource from the server in the background while the progress spinner shows, then
     * runs onLoaded, if given, on the UI thread.
     */
    void load(final ResourceDependency dependency, final Runnable onLoaded) {
        setSupportProgressBarIndeterminateVisibility(true);
        new AsyncTask<Void, Void, Void>() {
            @Override protected Void doInBackground(Void... params) {
                dependency.load(getResources(), getContentResolver());
                return null;
            }

            // ResourceDependency.load logs its failures instead of throwing, so this still runs:
            // the spinner hides and onLoaded is called even when nothing was stored. It can also
            // run after the screen has finished, so callbacks should check isFinishing.
            @Override protected void onPostExecute(Void result) {
                setSupportProgressBarIndeterminateVisibility(false);
                if (onLoaded != null) onLoaded.run();
            }
        }.execute();
    }

    public boolean isActivityActive() {
        return activityActive;
    }

    public Design getGatheringDesign() {
        return getActiveGathering().getDesign();
    }

    String getTrackingScreen() {
        return featureId;
    }

    String getTrackingTitle() {
        return String.valueOf(getTitle());
    }

    String getTrackingPath() {
        // For example, gathering 42 with feature posts gives /apps/1877/gatherings/42/posts.
        return String.format("/apps/%d/gatherings/%d/%s", 1877, getActiveGathering().getId(), featureId);
    }
}
