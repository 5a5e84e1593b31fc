// Stand-in for the AChartEngine chart library: how the points of a series are marked.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE exists here, while AChartEngine also offers X, TRIANGLE, SQUARE, DIAMOND and
	 * POINT.
	 */
	CIRCLE
}
