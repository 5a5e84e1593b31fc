// Stand-in for the AChartEngine chart library: settings of an x/y chart (axis minimums, label
// counts and alignment, axis titles, margin colour, point size). The chart view takes no touch
// input, so panning changes nothing.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private float pointSize = 3;
	/**
	 * Unset axis minimums are NaN in this stub; AChartEngine marks an unset minimum with
	 * MathHelper.NULL_VALUE, which is Double.MAX_VALUE.
	 */
	private double xAxisMin = Double.NaN;
	private double yAxisMin = Double.NaN;
	private float axisTitleTextSize = 12;
	private int yLabels = 5;
	private int xLabels = 5;
	private String xTitle = "";
	private String yTitle = "";
	private int marginsColor = Color.TRANSPARENT;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	/** NaN when not set: the data's minimum is used. */
	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	/** NaN when not set: the data's minimum is used. */
	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** Number of x tick labels; 0 draws none. */
	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	/**
	 * Ignores both flags in this stub; AChartEngine stores them for its pan handling.
	 */
	public void setPanEnabled(boolean enabledX, boolean enabledY) {
	}
}
