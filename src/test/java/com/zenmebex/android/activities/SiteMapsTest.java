/*
 * Tests SiteMapsActivity, which shows one action-bar tab and one ViewPager page per stored site
 * map. The tests cover label text and colour, tabs and pager staying in step, the empty page, live
 * updates only while resumed, and the selection surviving recreation. storeMap gives each map an
 * image URL on the GatheringServer, so the downloads appear in server.requests.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zenmebex.android.AppTest;
import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.SiteMapProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SiteMapsTest extends AppTest {

    void storeMap(String name) {
        // The URL is built from the configuration's resource URI, so image requests reach the
        // server's photos path.
        insert(SiteMapProvider.getContentUri(1), "name", name,
                "image_url", gathering.getConfiguration().getResourceUri("photos/" + name + ".png"));
    }

    ActivityController<SiteMapsActivity> open() {
        ActivityController<SiteMapsActivity> controller = Robolectric.buildActivity(SiteMapsActivity.class).setup();
        // An always-true condition idles the main looper once, running whatever setup posted.
        idleUntil(() -> true);
        return controller;
    }

    int labelColor(ActionBar.Tab tab) {
        // Tab labels are Spanned, and the colour comes from the first ForegroundColorSpan over the
        // first character. If no span covers it, indexing [0] throws.
        return ((Spanned) tab.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void eachSiteMapIsATabShowingItsImage() {
        storeMap("hall");
        storeMap("garden");
        SiteMapsActivity activity = open().get();
        ActionBar actionBar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);

        // With two maps the bar switches to tab navigation.
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());
        assertEquals(2, actionBar.getTabCount());
        assertEquals("hall", actionBar.getTabAt(0).getText().toString());
        // Upright, labels use the design's button_text colour; the last test checks white after a
        // rotation.
        assertEquals(gathering.getDesign().getColors().getColor("button_text"), labelColor(actionBar.getTabAt(0)));

        // Selecting a tab moves the pager, and moving the pager selects the tab.
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        // Both images must be requested, including the one for the page not on screen.
        idleUntil(() -> server.requests.contains("GET photos/hall.png") && server.requests.contains("GET photos/garden.png"));
    }

    @Test
    public void withoutSiteMapsOnePageSaysNoItems() {
        SiteMapsActivity activity = open().get();

        // With no maps the bar stays in standard navigation, yet the pager holds one page for the
        // empty text.
        assertEquals(ActionBar.NAVIGATION_MODE_STANDARD, activity.getSupportActionBar().getNavigationMode());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("No items", ((TextView) activity.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void tabsFollowTheDataAtOnceWhenActiveAndOnResumeWhenPaused() {
        ActivityController<SiteMapsActivity> controller = open();
        ActionBar actionBar = controller.get().getSupportActionBar();

        storeMap("hall");
        // A map stored after opening becomes a tab while the activity is resumed.
        idleUntil(() -> actionBar.getTabCount() == 1);
        assertEquals(ActionBar.NAVIGATION_MODE_TABS, actionBar.getNavigationMode());

        // While paused, new data must not reach the tabs until resume.
        controller.pause();
        storeMap("garden");
        // Idling runs any posted work, so the count of 1 shows the paused activity ignored the
        // change rather than lagging.
        idleUntil(() -> true);
        assertEquals(1, actionBar.getTabCount());
        controller.resume();
        // resume alone brings the count to 2.
        assertEquals(2, actionBar.getTabCount());
    }

    @Test
    public void theSelectedTabOutlivesRecreationAndTurnedScreensShowWhiteLabels() {
        storeMap("hall");
        storeMap("garden");
        ActivityController<SiteMapsActivity> controller = open();
        controller.get().getSupportActionBar().setSelectedNavigationItem(1);

        // Recreation builds a new activity, and index 1 must be restored into it.
        controller.recreate();
        assertEquals(1, controller.get().getSupportActionBar().getSelectedNavigationIndex());

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Rotation 1 is a quarter turn, and an activity opened afterwards must colour its labels
        // with the white resource.
        shadowOf(windowManager.getDefaultDisplay()).setRotation(1);
        ActionBar turned = open().get().getSupportActionBar();
        assertEquals(context.getResources().getColor(R.color.white), labelColor(turned.getTabAt(0)));
    }
}
