/*
 * Opens one post by id. It builds the single-record URI for that post, loads it through
 * FeatureActivity.load, and adds PostHeaderFragment, with the id as its ENTITY_ID argument, only
 * once the load has finished.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import com.zenmebex.android.data.ResourceDependency;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.PostMapping;
import com.zenmebex.android.fragments.PostHeaderFragment;

/**
 * One post, given as the extra "post_id". It may not be stored yet (opened from a social feed), so
 * the post is loaded from the server first, then its header shows what is stored.
 */
public class PostActivity extends FeatureActivity {
    long postId;

    public PostActivity() {
        super("posts", false);
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing this is 0, and the URI still becomes posts/0.
        postId = getIntent().getLongExtra("post_id", 0);

        Gathering gathering = getActiveGathering();
        ResourceDependency post = new ResourceDependency(gathering, "posts",
                gathering.getConfiguration().getResourceUri("posts", postId), new PostMapping());
        load(post, new Runnable() {
            @Override public void run() {
                // The callback may arrive after a recreation or after the user has left. A
                // restored state means the fragment manager already holds the header, and a
                // finishing screen needs none.
                if (savedInstanceState == null && !isFinishing()) {
                    Bundle args = new Bundle();
                    args.putLong(PostHeaderFragment.ENTITY_ID, postId);
                    PostHeaderFragment header = new PostHeaderFragment();
                    header.setArguments(args);
                    // The load can finish after onSaveInstanceState, when a plain commit would
                    // throw.
                    getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitAllowingStateLoss();
                }
            }
        });
    }
}
