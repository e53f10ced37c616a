/*
 * Tests MyCreditsActivity against events and credit awards inserted straight into content
 * providers. The tests read the earned text and the chart's day labels, series values and y-axis
 * top from GraphicalView fields. storeEvents runs before each test and inserts three events whose
 * insertion order differs from their sort_starts_at order.
 */
package com.zenmebex.android.activities;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zenmebex.android.AppTest;
import com.zenmebex.android.R;
import com.zenmebex.android.data.providers.CreditAwardProvider;
import com.zenmebex.android.data.providers.EventProvider;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCreditsTest extends AppTest {
    ActivityController<MyCreditsActivity> controller;

    @Before
    public void storeEvents() {
        insert(EventProvider.getContentUri(1), "_id", 1, "day", "Mon", "sort_starts_at", "2015-03-02T08:00:00Z");
        insert(EventProvider.getContentUri(1), "_id", 2, "day", "Wed", "sort_starts_at", "2015-03-04T08:00:00Z");
        // Tue is inserted last, so labels in insertion order would fail the Mon, Tue, Wed check.
        insert(EventProvider.getContentUri(1), "_id", 3, "day", "Tue", "sort_starts_at", "2015-03-03T08:00:00Z");
    }

    void award(long eventId, String credits, String awardedAt) {
        // Credits are passed as strings such as "2.5", matching insert, which stores every value
        // as text.
        insert(CreditAwardProvider.getContentUri(1), "event_id", eventId, "credits", credits, "awarded_at", awardedAt);
    }

    String earned() {
        return ((TextView) controller.get().findViewById(R.id.my_credits_earned)).getText().toString();
    }

    GraphicalView chart() {
        LinearLayout layout = (LinearLayout) controller.get().findViewById(R.id.my_credits_chart);
        // The activity must put exactly one child, the chart, in this layout.
        assertEquals(1, layout.getChildCount());
        return (GraphicalView) layout.getChildAt(0);
    }

    List<Double> ys(XYSeries series) {
        List<Double> ys = new ArrayList<Double>();
        // point[1] is the y value of each point.
        for (double[] point : series.points) ys.add(point[1]);
        return ys;
    }

    @Test
    public void showsPerDayAndRunningTotalsAgainstTheMaximum() {
        award(1, "3", "2015-03-02T10:00:00Z");
        award(2, "2.5", "2015-03-04T10:00:00Z");
        award(1, "1.5", "2015-03-02T12:00:00Z");
        award(9, "5", "2015-03-02T13:00:00Z"); // its event is gone
        controller = Robolectric.buildActivity(MyCreditsActivity.class).setup();

        // 3 + 2.5 + 1.5 = 7.0, so the 5 credits awarded for event 9 are not counted.
        assertEquals("7.0 CEUs earned", earned());
        GraphicalView chart = chart();
        assertEquals(Arrays.asList("Mon", "Tue", "Wed"), new ArrayList<String>(chart.renderer.xTextLabels.values()));
        assertEquals(3, chart.dataset.series.size());
        // Running totals: Mon 3 + 1.5 = 4.5, Tue adds nothing and stays 4.5, Wed adds 2.5 for 7.0.
        assertEquals(Arrays.asList(4.5, 4.5, 7.0), ys(chart.dataset.series.get(0)));
        // Each day's own sum: 4.5 on Mon, 0.0 on Tue, 2.5 on Wed.
        assertEquals(Arrays.asList(4.5, 0.0, 2.5), ys(chart.dataset.series.get(1)));
        // The third series is a flat line at 12.0, and the axis top of 13.0 below sits above it.
        assertEquals(Arrays.asList(12.0, 12.0, 12.0), ys(chart.dataset.series.get(2)));
        assertEquals(3, chart.renderer.seriesRenderers.size());
        assertEquals(13.0, chart.renderer.settings.get("yAxisMax"));

        // A pause and resume must leave the total unchanged.
        controller.pause().resume();
        assertEquals("7.0 CEUs earned", earned());
    }

    @Test
    public void withoutAwardsOnlyTheAxesAndDaysShow() {
        // Only the three events from storeEvents exist, with no awards.
        controller = Robolectric.buildActivity(MyCreditsActivity.class).setup();

        assertEquals("0.0 CEUs earned", earned());
        assertEquals(0, chart().dataset.series.size());
        assertEquals(0, chart().renderer.seriesRenderers.size());
        // All three day labels still appear even though no series is drawn.
        assertEquals(3, chart().renderer.xTextLabels.size());
    }

    @Test
    public void withoutAMaximumTheAxisTopsTheEarnedCredits() {
        // Replaces the my_credits settings with ones that carry only credits_label.
        gathering.getConfiguration().getFeatures().put("my_credits", JsonParser.parseString("{\"credits_label\": \"CEUs\"}"));
        award(3, "4", "2015-03-03T10:00:00Z");
        controller = Robolectric.buildActivity(MyCreditsActivity.class).setup();

        // Only two series remain; the flat line is gone, and the axis top of 6.0 sits above the 4
        // credits earned.
        assertEquals(2, chart().dataset.series.size());
        assertEquals(6.0, chart().renderer.settings.get("yAxisMax"));
    }
}
