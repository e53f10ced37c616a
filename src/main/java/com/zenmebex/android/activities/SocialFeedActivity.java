/*
 * Shows the social feed for one entity. The intent's feature kind and entity id pick the feed, a
 * list fragment is added to display it and a background fetch is started. The same two values
 * build the tracking screen, title and path.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import com.zenmebex.android.R;
import com.zenmebex.android.fragments.SocialFeedListFragment;
import com.zenmebex.android.widget.FetchSocialFeed;

public class SocialFeedActivity extends FeatureActivity {

    String featureKind;
    long entityId;

    public SocialFeedActivity() {
        super("posts", false);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Social Feed");
        setContentView(R.layout.social_feed_view);

        featureKind = getIntent().getStringExtra("feature_kind");
        entityId = getIntent().getLongExtra("entity_id", 0);

        // If the extras are missing, entityId stays 0, so nothing is added or fetched. On
        // recreation the fragment manager restores the existing list fragment, which is why a new
        // one is added only when savedInstanceState is null.
        if (savedInstanceState == null && featureKind != null && entityId > 0) {

            // the feature kind and entity id will identify the social feed we have to show:

            Bundle args = new Bundle();
            SocialFeedListFragment newFragment = new SocialFeedListFragment();
            // The feature kind travels under the key "feature_id", not "feature_kind".
            args.putString("feature_id", featureKind);
            args.putLong("entity_id", entityId);

            // first, show the feed list
            newFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.social_feed_list_fragment, newFragment).commit();

            // then fetch the social feed
            new FetchSocialFeed(this, getActiveGathering(), featureKind, entityId).execute(new String[0]);

        }
    }

    @Override String getTrackingScreen() {
        // For feature kind "speakers" and entity 42 this yields "speakers/42/social_feed".
        return String.format("%s/%d/social_feed", featureKind, entityId);
    }

    @Override String getTrackingTitle() {
        return String.format("%s - %s", "Social Feed", featureKind);
    }

    @Override String getTrackingPath() {
        return String.format("/apps/%d/gatherings/%d/%s/%d/social_feed", 1877, getActiveGathering().getId(), featureKind, entityId);
    }

}
