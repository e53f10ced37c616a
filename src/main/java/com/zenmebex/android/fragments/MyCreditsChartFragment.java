/*
 * Shows a member's credit progress as a line chart. It also shows a text total of the credits
 * earned so far. On each resume, refreshData runs three steps in order: eventDays reads the
 * distinct event days, which become the x axis, awardedCredits adds each award into its day's slot
 * and builds running totals, and drawChart builds the achartengine series and renderers from those
 * arrays. The three steps share the fields below, so each one depends on the step before it.
 */
package com.zenmebex.android.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmebex.android.Fragment;
import com.zenmebex.android.R;
import com.zenmebex.android.data.configuration.ColorMap;
import com.zenmebex.android.data.configuration.ColorMap.TextColor;
import com.zenmebex.android.data.configuration.MyCreditsFeature;
import com.zenmebex.android.data.providers.CreditAwardProvider;
import com.zenmebex.android.data.providers.EventProvider;
import com.zenmebex.android.util.CursorHelper;
import com.zenmebex.android.util.UI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MyCreditsChartFragment extends Fragment {
  /**
   * Container the chart view is placed into. It is cleared before each redraw.
   */
  LinearLayout chartLayoutView;
  TextView creditsEarnedView;
  /**
   * Distinct event day labels in start order. Index i here is x position i on the chart and the
   * slot for that day in both credit arrays.
   */
  ArrayList<String> days;
  /**
   * Configured cap on credits, or 0 when the feature gives none. A value of 0 hides the max line
   * and changes how the y axis is scaled.
   */
  float maxCredits;
  /**
   * Sum of all matched awards. It decides whether any series is drawn at all.
   */
  float earnedCredits;
  /**
   * Credits awarded on each day. The array is parallel to days.
   */
  float [] dayCredits;
  float [] totalCredits;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.my_credits_chart_fragment, container, false);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws every time the fragment resumes, so awards added while it was hidden are shown.
    refreshData();
  }

  public void refreshData() {
    // Resetting is required because awardedCredits adds onto earnedCredits with +=. Without this,
    // each resume would add the previous total again.
    days = null;
    maxCredits = 0f;
    earnedCredits = 0f;
    dayCredits = null;
    totalCredits = null;

    MyCreditsFeature feature = getActiveGathering().getConfiguration().getFeatures().get("my_credits", MyCreditsFeature.class);
    String maxCreditsValue = feature.getMaximumCredits();
    String creditsLabel = feature.getCreditsLabel();

    // Get Maximum Credits
    if (maxCreditsValue != null) {
      // A value that is not numeric throws NumberFormatException here.
      maxCredits = Float.parseFloat(maxCreditsValue);
    }

    // Get Event Days
    eventDays();

    // Get Awarded Credits by Day
    awardedCredits();

    // Find views
    chartLayoutView = (LinearLayout) getActivity().findViewById(R.id.my_credits_chart);
    creditsEarnedView = (TextView) getActivity().findViewById(R.id.my_credits_earned);
    // The earned figure prints as a float, for example "5.0" followed by the label.
    creditsEarnedView.setText(earnedCredits + " " + creditsLabel + " " + getResources().getString(R.string.label_earned));

    Map<Integer, TextColor> textColors = new HashMap<Integer, TextColor>();
    textColors.put(R.id.my_credits_earned, TextColor.SECONDARY);
    UI.setTextColors(getGatheringDesign().getColors(), creditsEarnedView, textColors);

    // Must come last, because the chart reads the arrays and totals filled above.
    drawChart();
  }

  private void eventDays() {
    days = new ArrayList<String>();

    // DISTINCT returns each day once, ordered by event start, so the x axis runs in chronological
    // order.
    Cursor cursor = getActivity().getContentResolver().query(
      EventProvider.getContentUri(getActiveGathering().getId()),
      new String[]{ "DISTINCT day" },
      null,
      null,
      "sort_starts_at ASC"
    );
    while(cursor != null && cursor.moveToNext()) {
      String eventDay = new CursorHelper(cursor).getString("day");
      days.add(eventDay);
    }
    if(cursor != null) cursor.close();
  }

  private void awardedCredits() {

    // Both arrays are sized to the day count before any award is read. An empty day list gives
    // empty arrays and nothing to chart.
    totalCredits = new float[days.size()];
    dayCredits = new float[days.size()];

    Cursor cursor = getActivity().getContentResolver().query(
      CreditAwardProvider.getContentUri(getActiveGathering().getId()),
      new String[]{ "credits", "(SELECT day FROM events WHERE events._id = credit_awards.event_id LIMIT 1) AS event_day" },
      null,
      null,
      "awarded_at ASC"
    );

    while(cursor != null && cursor.moveToNext()) {
      CursorHelper c = new CursorHelper(cursor);
      String eventDay = c.getString("event_day");
      // Each credits string is parsed as a float. A value that is not numeric throws
      // NumberFormatException.
      Float creditAward = Float.parseFloat(c.getString("credits"));

      for (int i = 0; i < days.size(); i++) {
        // An award is counted only if its event day equals one of the listed days. Awards with no
        // matching or null day are left out of every total.
        if(eventDay != null && eventDay.equals(days.get(i))) {
          dayCredits[i] = dayCredits[i] + creditAward;
        }
      }
    }
    if(cursor != null) cursor.close();

    // Get Total Awarded to Date
    for (int i = 0; i < days.size(); i++) {
      earnedCredits += dayCredits[i];
      totalCredits[i] = earnedCredits;
    }
  }

  private void drawChart() {
    // Removes the chart from the previous refresh so repeated resumes do not stack charts.
    chartLayoutView.removeAllViews();
    ColorMap colorMap = getGatheringDesign().getColors();

    //XYSeries
    XYSeries maxSeries = new XYSeries("Max (" + maxCredits + ")");
    XYSeries totalSeries = new XYSeries("Total    ");
    XYSeries perDaySeries = new XYSeries("Per Day    ");

    // Points are added only when something was earned. The max line needs a positive cap as well,
    // so it runs flat at that cap across every day.
    for (int i = 0; i < days.size(); i++) {
      if(earnedCredits > 0) totalSeries.add(i, totalCredits[i]);
      if(earnedCredits > 0) perDaySeries.add(i, dayCredits[i]);
      if(earnedCredits > 0 && maxCredits > 0) maxSeries.add(i, maxCredits);
    }

    XYMultipleSeriesDataset dataSet = new XYMultipleSeriesDataset();
    // Series are added under the same conditions and in the same order as their renderers further
    // down. achartengine pairs series with renderers by position, so the two must stay in step.
    if(earnedCredits > 0) dataSet.addSeries(totalSeries);
    if(earnedCredits > 0) dataSet.addSeries(perDaySeries);
    if(earnedCredits > 0 && maxCredits > 0) dataSet.addSeries(maxSeries);

    //XYSeriesRenderer
    XYSeriesRenderer maxRenderer = new XYSeriesRenderer();
    maxRenderer.setColor(colorMap.getColor("tertiary_text"));
    maxRenderer.setFillPoints(true);
    maxRenderer.setLineWidth(5);
    maxRenderer.setDisplayChartValues(false);
    maxRenderer.setDisplayChartValuesDistance(10);
    maxRenderer.setStroke(BasicStroke.DASHED);

    XYSeriesRenderer totalRenderer = new XYSeriesRenderer();
    totalRenderer.setColor(colorMap.getColor("secondary_text"));
    totalRenderer.setFillPoints(true);
    totalRenderer.setLineWidth(5);
    if(earnedCredits > 0) totalRenderer.setDisplayChartValues(true);
    else totalRenderer.setDisplayChartValues(false);
    totalRenderer.setChartValuesTextSize(24);
    totalRenderer.setChartValuesSpacing(16);
    totalRenderer.setDisplayChartValuesDistance(10);
    totalRenderer.setPointStyle(PointStyle.CIRCLE);
    totalRenderer.setStroke(BasicStroke.SOLID);

    XYSeriesRenderer perDayRenderer = new XYSeriesRenderer();
    perDayRenderer.setColor(colorMap.getColor("primary_text"));
    perDayRenderer.setFillPoints(true);
    perDayRenderer.setLineWidth(5);
    if(earnedCredits > 0) perDayRenderer.setDisplayChartValues(true);
    else perDayRenderer.setDisplayChartValues(false);
    perDayRenderer.setChartValuesTextSize(24);
    perDayRenderer.setChartValuesSpacing(16);
    perDayRenderer.setDisplayChartValuesDistance(10);
    perDayRenderer.setPointStyle(PointStyle.SQUARE);
    perDayRenderer.setStroke(BasicStroke.SOLID);

    //XYMultipleSeriesRenderer
    XYMultipleSeriesRenderer multiRenderer = new XYMultipleSeriesRenderer();
    multiRenderer.setGridColor(colorMap.getColor("tertiary_text"));
    multiRenderer.setAxesColor(colorMap.getColor("tertiary_text"));
    multiRenderer.setXLabelsColor(colorMap.getColor("tertiary_text"));
    multiRenderer.setYLabelsColor(0, colorMap.getColor("tertiary_text"));
    // Turns off numeric x labels, so only the day text labels added below are shown.
    multiRenderer.setXLabels(0);
    multiRenderer.setLabelsTextSize(24);
    multiRenderer.setZoomButtonsVisible(false);
    multiRenderer.setPanEnabled(false, false);
    multiRenderer.setClickEnabled(false);
    multiRenderer.setZoomEnabled(false, false);
    multiRenderer.setShowGridY ( true );
    multiRenderer.setShowGridX ( true );
    multiRenderer.setFitLegend ( true );
    multiRenderer.setShowGrid (true);
    multiRenderer.setZoomEnabled(false);
    multiRenderer.setExternalZoomEnabled( false );
    multiRenderer.setAntialiasing(true);
    multiRenderer.setLegendTextSize(40);
    multiRenderer.setXLabelsAlign( Paint.Align.CENTER);
    multiRenderer.setYLabelsAlign(Paint.Align.LEFT);
    multiRenderer.setTextTypeface("sans_serif", Typeface.NORMAL);
    multiRenderer.setYLabels(10);
    // Leaves headroom above the top value. A cap of 10 gives an axis maximum of 11. With no cap
    // and 5 earned, it gives 7.
    if(maxCredits > 0) multiRenderer.setYAxisMax(maxCredits + 1);
    else multiRenderer.setYAxisMax(earnedCredits + 2);
    multiRenderer.setBackgroundColor(Color.TRANSPARENT);
    multiRenderer.setMarginsColor(Color.argb(0x00, 0x01, 0x01, 0x01));
    multiRenderer.setApplyBackgroundColor(true);
    multiRenderer.setScale(2f);
    multiRenderer.setPointSize(4f);
    // Margins are given as top, left, bottom, right, in pixels.
    multiRenderer.setMargins(new int[]{20, 70, 80, 70});

    for (int i = 0; i < days.size(); i++) {
        // Labels each x position with its day string, matching the indexes used for the points.
        multiRenderer.addXTextLabel(i, days.get(i));
    }

    // Adds renderers in the same order as the series in dataSet, under the same conditions.
    if(earnedCredits > 0) multiRenderer.addSeriesRenderer(totalRenderer);
    if(earnedCredits > 0) multiRenderer.addSeriesRenderer(perDayRenderer);
    if(earnedCredits > 0 && maxCredits > 0) multiRenderer.addSeriesRenderer(maxRenderer);

    //Chart
    GraphicalView chartView = ChartFactory.getLineChartView(getActivity(), dataSet, multiRenderer);
    chartLayoutView.addView(chartView);
  }
}
