/*
 * Stand-in for achartengine, which no registry serves here (a chart renderer is not rebuilt): the
 * called classes and members only. The chart view is a plain View that holds what it is given.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        // Skips achartengine's check, which throws when series counts differ.
        return new GraphicalView(context, dataset, renderer);
    }
}
