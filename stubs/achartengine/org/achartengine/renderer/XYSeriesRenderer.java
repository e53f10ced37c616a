/* Stand-in for achartengine (see org.achartengine.ChartFactory): holds the settings of one series. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Setters only store values by name, unlike achartengine, whose renderer draws the series with
 * them.
 */
public class XYSeriesRenderer extends Settings {
    public void setColor(int color) { set("color", color); }
    public void setFillPoints(boolean fill) { set("fillPoints", fill); }
    public void setLineWidth(float width) { set("lineWidth", width); }
    public void setDisplayChartValues(boolean display) { set("displayChartValues", display); }
    public void setDisplayChartValuesDistance(int distance) { set("displayChartValuesDistance", distance); }
    public void setStroke(BasicStroke stroke) { set("stroke", stroke); }
    public void setChartValuesTextSize(float size) { set("chartValuesTextSize", size); }
    public void setChartValuesSpacing(float spacing) { set("chartValuesSpacing", spacing); }
    public void setPointStyle(PointStyle style) { set("pointStyle", style); }
}
