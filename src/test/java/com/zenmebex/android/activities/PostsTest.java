/*
 * Tests PostsActivity and PostActivity against the server's posts records. The checks cover list
 * order, the comment summary stored in PostProvider, author colours, comment visibility and the
 * intent a click starts. Two further tests load one post not yet stored and one the server lacks.
 * color resolves a named colour through the active design's ColorMap, so the assertions follow
 * whatever colours the configuration defines.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmebex.android.AppTest;
import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.PostProvider;
import com.zenmebex.android.fragments.PostHeaderFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PostsTest extends AppTest {

    int color(String name) {
        return gathering.getDesign().getColors().getColor(name);
    }

    @Test
    public void postsScreenListsTheServersPostsNewestFirstAndOpensOne() {
        // The second server record loses its comments, so its row must hide the comments view.
        server.records("posts").get(1).getAsJsonObject().remove("comments");
        PostsActivity activity = Robolectric.buildActivity(PostsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Two rows mean both server records were fetched, stored and loaded.
        idleUntil(() -> list.getCount() == 2);

        // Reads the provider directly to check what was stored, apart from what the list shows.
        Cursor stored = context.getContentResolver().query(PostProvider.getContentUri(1, 1), null, null, null, null);
        stored.moveToFirst();
        // One post's comments are stored as a single string, while the row below shows only the
        // name and text of each comment, one per line.
        assertEquals("11|Bo Diaz||Great to be here|||12|Cy Park||See you at the keynote",
                stored.getString(stored.getColumnIndex("recent_comments")));
        stored.close();

        View parking = list.getAdapter().getView(0, null, list);
        assertEquals("Parking", ((TextView) parking.findViewById(R.id.post_text)).getText().toString());
        TextView author = parking.findViewById(R.id.post_author_name);
        assertEquals("Front Desk", author.getText().toString());
        assertEquals(color("secondary_text"), author.getCurrentTextColor());
        // GONE rather than an empty text, so the view takes no space in the row.
        assertEquals(View.GONE, parking.findViewById(R.id.post_comments).getVisibility());

        View welcome = list.getAdapter().getView(1, null, list);
        // Unlike row 0, this row's author name uses action_text.
        assertEquals(color("action_text"), ((TextView) welcome.findViewById(R.id.post_author_name)).getCurrentTextColor());
        TextView comments = welcome.findViewById(R.id.post_comments);
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals("Bo Diaz: Great to be here\nCy Park: See you at the keynote", comments.getText().toString());

        // Clicking row 1 must start PostActivity with post_id 1.
        list.performItemClick(welcome, 1, list.getItemIdAtPosition(1));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("post_id", 0));
    }

    @Test
    public void postScreenLoadsAPostNotYetStored() {
        Intent intent = new Intent(context, PostActivity.class).putExtra("post_id", 1L);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        // post_text exists only after the header is inflated and has text only after the post
        // loads, so both are awaited.
        idleUntil(() -> activity.findViewById(R.id.post_text) != null
                && ((TextView) activity.findViewById(R.id.post_text)).length() > 0);

        // The title comes from the loaded post.
        assertEquals("Welcome to the State Conference!", activity.getTitle().toString());
        TextView author = (TextView) activity.findViewById(R.id.post_author_name);
        assertEquals("Ann Lee", author.getText().toString());
        assertEquals(color("action_text"), author.getCurrentTextColor());
        // 14:30 UTC is 8:30 in the gathering's time zone (America/Chicago)
        assertEquals("March 2, 2015 8:30 AM", ((TextView) activity.findViewById(R.id.post_created_at)).getText().toString());
        // The post was not stored beforehand, so it must have been fetched.
        assertTrue(server.requests.contains("GET posts/1"));
    }

    @Test
    public void postScreenForAPostTheServerLacksKeepsTheHeaderAsInflated() {
        Intent intent = new Intent(context, PostActivity.class).putExtra("post_id", 99L);
        PostActivity activity = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
        // Waits first for PostHeaderFragment to hold the content container with post_text
        // inflated, then for the request for 99, so the check below follows the fetch.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof PostHeaderFragment
                && activity.findViewById(R.id.post_text) != null);
        idleUntil(() -> server.requests.contains("GET posts/99"));

        // With no post returned, post_text keeps its inflated empty text.
        assertEquals("", ((TextView) activity.findViewById(R.id.post_text)).getText().toString());
    }
}
