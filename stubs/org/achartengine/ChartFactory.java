// Stand-in for the AChartEngine chart library: builds chart views. Only the line chart is
// provided; its view draws the dataset's series as lines (see GraphicalView).
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	private ChartFactory() {
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null) {
			throw new IllegalArgumentException("dataset and renderer must not be null");
		}
		if (dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException("dataset and renderer must have as many series");
		}
		return new GraphicalView(context, dataset, renderer);
	}
}
