// Stand-in for the AChartEngine chart library: how one line series is drawn (line width, point
// marks, fill below the line).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * Null until set in this stub; AChartEngine defaults the style to PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private boolean fillPoints;
	private boolean fillBelowLine;
	private int fillBelowLineColor;
	private float lineWidth = 1;

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setFillBelowLine(boolean fill) {
		this.fillBelowLine = fill;
	}

	public boolean isFillBelowLine() {
		return fillBelowLine;
	}

	public void setFillBelowLineColor(int color) {
		this.fillBelowLineColor = color;
	}

	public int getFillBelowLineColor() {
		return fillBelowLineColor;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
