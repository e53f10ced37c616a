/*
 * Tests SocialFeedActivity and SocialFeedListLoader against the server's social_feed and posts
 * records. The checks cover the member header and spinner, listed items with their colours and
 * comments, which rows open a post, the Tracker log line, and rows stored per member. Two more
 * tests check that nothing runs without entity_id and that the loader's adapter can drive a
 * StaticListView. SocialFeedProvider URIs combine a feature kind and an entity id, and storedRows
 * counts what the provider holds for one of them.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.AppTest;
import com.zenmebex.android.R;
import com.zenmebex.android.data.ResourceDependency;
import com.zenmebex.android.data.loaders.SocialFeedListLoader;
import com.zenmebex.android.data.mappings.SocialFeedMapping;
import com.zenmebex.android.data.providers.MemberProvider;
import com.zenmebex.android.data.providers.SocialFeedProvider;
import com.zenmebex.android.widget.StaticListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class SocialFeedTest extends AppTest {

    SocialFeedActivity open(Intent intent) {
        return Robolectric.buildActivity(SocialFeedActivity.class, intent).setup().get();
    }

    int storedRows(String feature, long entityId) {
        // The cursor is closed after counting, so repeated checks leave no cursor open.
        Cursor cursor = context.getContentResolver().query(SocialFeedProvider.getContentUri(1, feature, entityId), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void memberFeedShowsHeaderAndItemsNewestFirst() {
        // Stores member 5 with the photo URL of the first post's author, so the header image
        // download goes to the server.
        insert(MemberProvider.getContentUri(1, 5), "full_name", "Ann Lee", "image_url", server.records("posts").get(0)
                .getAsJsonObject().getAsJsonObject("author").getAsJsonObject("photo").get("url").getAsString());
        Intent intent = new Intent(context, SocialFeedActivity.class).putExtra("feature_kind", "members").putExtra("entity_id", 5L);
        // Only create() runs here, so the spinner can be checked before start and resume begin
        // loading.
        ActivityController<SocialFeedActivity> controller = Robolectric.buildActivity(SocialFeedActivity.class, intent).create();
        SocialFeedActivity activity = controller.get();
        // The spinner is the platform's progress_circular view in the decor, looked up by name in
        // the android package.
        View spinner = activity.getWindow().getDecorView().findViewById(
                context.getResources().getIdentifier("progress_circular", "id", "android"));
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The rest of the lifecycle runs now that the spinner has been seen.
        controller.start().postCreate(null).resume().visible();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Waits for three rows and for the title to show the stored full_name; by then the spinner
        // must be hidden.
        idleUntil(() -> list.getCount() == 3 && "Ann Lee".equals(String.valueOf(activity.getTitle())));
        assertEquals(View.GONE, spinner.getVisibility());

        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        // The header photo downloads in the background, and a BitmapDrawable means it replaced the
        // placeholder.
        idleUntil(() -> ((ImageView) activity.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        // The list shows three rows while the provider holds two for member 5, and nothing is
        // stored under member 6.
        assertEquals(2, storedRows("members", 5));
        assertEquals(0, storedRows("members", 6));

        View checkIn = list.getAdapter().getView(1, null, list);
        assertEquals("Checked in to the keynote", ((TextView) checkIn.findViewById(R.id.post_text)).getText().toString());
        // A check-in with no comments hides its comments view.
        assertEquals(View.GONE, checkIn.findViewById(R.id.post_comments).getVisibility());
        View post = list.getAdapter().getView(2, null, list);
        assertEquals(gathering.getDesign().getColors().getColor("action_text"),
                ((TextView) post.findViewById(R.id.post_author_name)).getCurrentTextColor());
        assertEquals("Bo Diaz: Great to be here\nCy Park: See you at the keynote",
                ((TextView) post.findViewById(R.id.post_comments)).getText().toString());

        // Clicking rows 0 and 1 must start nothing; only the post at row 2 opens PostActivity with
        // post_id 1.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        list.performItemClick(checkIn, 1, list.getItemIdAtPosition(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.performItemClick(post, 2, list.getItemIdAtPosition(2));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("post_id", 0));

        // Tracker must have logged the screen's feed path, title and full API path, separated by "
        // | ".
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.equals(
                "members/5/social_feed | Social Feed - members | /apps/1877/gatherings/1/members/5/social_feed")));

        // Opening again causes a second request but must not duplicate stored rows: there are
        // still two for member 5.
        SocialFeedActivity again = open(intent);
        idleUntil(() -> server.requests.size() >= 2 && ((ListView) again.findViewById(android.R.id.list)).getCount() == 3);
        assertEquals(2, storedRows("members", 5));
    }

    @Test
    public void withoutEntityIdNothingIsListedOrFetched() {
        // feature_kind without entity_id: no list fragment is added and no request reaches the
        // server.
        SocialFeedActivity activity = open(new Intent(context, SocialFeedActivity.class).putExtra("feature_kind", "members"));
        // Idling once lets posted work run before checking that none was done.
        idleUntil(() -> true);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.social_feed_list_fragment));
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void socialFeedListLoaderFillsAStaticListView() {
        // This activity only hosts the loader manager, and its intent carries no extras.
        SocialFeedActivity activity = open(new Intent(context, SocialFeedActivity.class));
        Uri feed = SocialFeedProvider.getContentUri(1, "members", 5);
        // The server record is edited before the direct load below, so that load sees it without
        // comments.
        server.records("social_feed").get(1).getAsJsonObject().remove("comments");
        // Fills the provider for member 5 through ResourceDependency and SocialFeedMapping without
        // the activity, so the loader has stored rows to read.
        new ResourceDependency(gathering, "social_feed", gathering.getConfiguration().getResourceUri("members/5/social_feed"),
                new SocialFeedMapping(feed)).load(context.getResources(), context.getContentResolver());

        SocialFeedListLoader loader = new SocialFeedListLoader(activity, gathering, feed);
        StaticListView view = new StaticListView(activity);
        // The adapter is attached before initLoader, so the view's observer sees the loader's new
        // cursor and schedules a rebuild.
        view.setAdapter(loader.getAdapter());
        activity.getSupportLoaderManager().initLoader(1, null, loader);
        // StaticListView rebuilds in a posted Runnable, so its children appear only after idling.
        idleUntil(() -> view.getChildCount() == 2);

        // Only the two feed items are children here: the check-in first, then the post.
        View checkIn = view.getChildAt(0);
        assertEquals("Checked in to the keynote", ((TextView) checkIn.findViewById(R.id.post_text)).getText().toString());
        assertEquals(gathering.getDesign().getColors().getColor("secondary_text"),
                ((TextView) checkIn.findViewById(R.id.post_author_name)).getCurrentTextColor());
        assertEquals(View.GONE, checkIn.findViewById(R.id.post_comments).getVisibility());
        View post = view.getChildAt(1);
        assertEquals(gathering.getDesign().getColors().getColor("action_text"),
                ((TextView) post.findViewById(R.id.post_author_name)).getCurrentTextColor());
        assertEquals("Bo Diaz: Great to be here\nCy Park: See you at the keynote",
                ((TextView) post.findViewById(R.id.post_comments)).getText().toString());
        // The author photo downloads in the background, and a BitmapDrawable confirms the row
        // requested and showed it.
        idleUntil(() -> ((ImageView) post.findViewById(R.id.post_author_photo)).getDrawable() instanceof BitmapDrawable);
    }
}
