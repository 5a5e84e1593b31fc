// Stand-in for the AChartEngine chart library: settings common to every chart (background,
// margins, text sizes, title) and the renderers of its series. The chart view takes no touch
// input, so the click and zoom settings change nothing.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private float labelsTextSize = 10;
	private int[] margins = { 20, 30, 10, 20 };
	private int axesColor = Color.LTGRAY;
	private String chartTitle = "";
	private boolean showLegend = true;
	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();

	/**
	 * The flag is dropped, unlike AChartEngine, where it lets the view report clicks on points.
	 */
	public void setClickEnabled(boolean enabled) {
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** Margins in px: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins.clone();
	}

	public int[] getMargins() {
		return margins.clone();
	}

	public void setAxesColor(int color) {
		this.axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	/**
	 * Both zoom setters are empty, so no zoom is ever offered, unlike AChartEngine, where these
	 * flags turn it on.
	 */
	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}
}
