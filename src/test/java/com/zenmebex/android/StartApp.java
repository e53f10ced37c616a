/*
 * Takes the launch intent from the package manager and loads its activity class by reflection. It
 * builds that activity with Robolectric and waits until android.R.id.list has rows, then renders
 * each row through the adapter to print its fields and any shown comments.
 */
package com.zenmebex.android;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Not a test: starts the app as a user would (the launcher screen, with the stand-in server up) and
 * prints the rows it shows. Run it with the README's start command.
 */
public class StartApp extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from a name string, hence the unchecked cast and the suppressed warning.
        Class<? extends android.app.Activity> launcher =
                (Class<? extends android.app.Activity>) Class.forName(launch.getComponent().getClassName());
        android.app.Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // If the list stays empty for ten seconds, idleUntil fails the run.
        idleUntil(() -> list.getCount() > 0);

        System.out.println("\n" + screen.getTitle() + " (" + launcher.getSimpleName() + ")");
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView inflates every row fresh, so rows outside the visible area are
            // printed as well.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("- " + text(row, R.id.post_text) + "  by " + text(row, R.id.post_author_name)
                    + ", " + text(row, R.id.post_created_at));
            TextView comments = (TextView) row.findViewById(R.id.post_comments);
            // Each newline is followed by four spaces, so multi-line comments stay indented under
            // their post.
            if (comments.getVisibility() == View.VISIBLE) System.out.println("    " + comments.getText().toString().replace("\n", "\n    "));
        }
    }

    /**
     * If the id is missing from the row, getText throws a NullPointerException; if the view is not
     * a TextView, the cast throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
