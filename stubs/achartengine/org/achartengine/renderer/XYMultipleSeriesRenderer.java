/* Stand-in for achartengine (see org.achartengine.ChartFactory): holds the chart's settings, x labels and series renderers. */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends Settings {
    public final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public void setGridColor(int color) { set("gridColor", color); }
    public void setAxesColor(int color) { set("axesColor", color); }
    public void setXLabelsColor(int color) { set("xLabelsColor", color); }
    public void setYLabelsColor(int scale, int color) { set("yLabelsColor", scale, color); }
    public void setXLabels(int count) { set("xLabels", count); }
    public void setYLabels(int count) { set("yLabels", count); }
    public void setLabelsTextSize(float size) { set("labelsTextSize", size); }
    public void setLegendTextSize(float size) { set("legendTextSize", size); }
    public void setZoomButtonsVisible(boolean visible) { set("zoomButtonsVisible", visible); }
    public void setPanEnabled(boolean x, boolean y) { set("panEnabled", x, y); }
    public void setClickEnabled(boolean enabled) { set("clickEnabled", enabled); }
    public void setZoomEnabled(boolean x, boolean y) { set("zoomEnabled", x, y); }
    /**
     * Shares the zoomEnabled key with the two-argument form, so the later call replaces the other;
     * achartengine keeps them apart.
     */
    public void setZoomEnabled(boolean enabled) { set("zoomEnabled", enabled); }
    public void setExternalZoomEnabled(boolean enabled) { set("externalZoomEnabled", enabled); }
    public void setShowGridX(boolean show) { set("showGridX", show); }
    public void setShowGridY(boolean show) { set("showGridY", show); }
    /**
     * Kept under its own key; achartengine's setShowGrid also sets showGridX and showGridY.
     */
    public void setShowGrid(boolean show) { set("showGrid", show); }
    public void setFitLegend(boolean fit) { set("fitLegend", fit); }
    public void setAntialiasing(boolean antialiasing) { set("antialiasing", antialiasing); }
    public void setXLabelsAlign(Paint.Align align) { set("xLabelsAlign", align); }
    public void setYLabelsAlign(Paint.Align align) { set("yLabelsAlign", align); }
    public void setTextTypeface(String name, int style) { set("textTypeface", name, style); }
    public void setYAxisMax(double max) { set("yAxisMax", max); }
    public void setBackgroundColor(int color) { set("backgroundColor", color); }
    public void setMarginsColor(int color) { set("marginsColor", color); }
    public void setApplyBackgroundColor(boolean apply) { set("applyBackgroundColor", apply); }
    public void setScale(float scale) { set("scale", scale); }
    public void setPointSize(float size) { set("pointSize", size); }
    public void setMargins(int[] margins) { set("margins", margins); }
}
