/* Stand-in for achartengine (see org.achartengine.ChartFactory). */
package org.achartengine.chart;

public enum PointStyle {
    /**
     * achartengine also has X, TRIANGLE, DIAMOND and POINT.
     */
    CIRCLE, SQUARE
}
