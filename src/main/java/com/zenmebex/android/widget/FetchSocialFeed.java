/*
 * Loads a resource's social feed in the background while the activity shows its indeterminate
 * progress indicator. The constructor stores the activity, gathering, resource name and entity id.
 * onPreExecute derives the feed URI and builds a ResourceDependency on the UI thread,
 * doInBackground runs its load, and onPostExecute hides the indicator. resourceDependency is set
 * only in onPreExecute, so the task must be started through execute.
 */
package com.zenmebex.android.widget;

import android.net.Uri;
import android.os.AsyncTask;

import com.zenmebex.android.Activity;
import com.zenmebex.android.data.IMapping;
import com.zenmebex.android.data.ResourceDependency;
import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.data.mappings.SocialFeedMapping;
import com.zenmebex.android.data.providers.SocialFeedProvider;

import java.net.URI;

public class FetchSocialFeed extends AsyncTask<String, Void, Void> {

    Activity activity;

    Gathering gathering;

    String resourceName;

    Long entityId;

    ResourceDependency resourceDependency;

    URI resourceURI;

    @Override
    protected Void doInBackground(String... params) {
        // Loads through the activity's resources and content resolver; any strings passed to
        // execute are ignored.
        resourceDependency.load(activity.getResources(), activity.getContentResolver());
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Uri url = Uri.parse(gathering.getConfiguration().getResourceUri(resourceName, entityId).toString());
        // Appends the segment social_feed to the resource URI, so a URI ending in /7 becomes one
        // ending in /7/social_feed.
        Uri socialFeedUrl = url.buildUpon().appendEncodedPath(Uri.encode("social_feed")).build();
        resourceURI = URI.create(socialFeedUrl.toString());
        // Loaded data maps into the local provider URI keyed by gathering id, resource name and
        // entity id.
        IMapping resourceMapping = new SocialFeedMapping(SocialFeedProvider.getContentUri(gathering.getId(), resourceName, entityId));
        resourceDependency = new ResourceDependency(gathering, "social_feed", resourceURI, resourceMapping);

        activity.setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Skipped if the task is cancelled, since AsyncTask then calls onCancelled instead.
        activity.setSupportProgressBarIndeterminateVisibility(false);
    }
    
    public FetchSocialFeed(Activity activity, Gathering gathering, String resourceName, Long entityId) {
    	this.activity = activity;
    	this.gathering = gathering;
    	this.resourceName = resourceName;
    	this.entityId = entityId;
    }
}
