/*
 * Shows the post list at once and starts a background reload of the whole posts resource, with no
 * callback when it ends.
 */
package com.zenmebex.android.activities;

import android.os.Bundle;

import com.zenmebex.android.data.ResourceDependency;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.PostMapping;
import com.zenmebex.android.fragments.PostListFragment;

/**
 * The gathering's posts, loaded from its server into PostProvider while the list shows them.
 */
public class PostsActivity extends FeatureActivity {

    public PostsActivity() {
        super("posts", false);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Posts");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PostListFragment()).commit();
        }

        Gathering gathering = getActiveGathering();
        // Runs on every creation, rotations included, while the list fragment is added only the
        // first time.
        load(new ResourceDependency(gathering, "posts", gathering.getConfiguration().getResourceUri("posts"), new PostMapping()), null);
    }
}
