// Stand-in for the AChartEngine chart library: the chart view. onDraw paints the background and
// margins, the axes, the y (and x) tick labels, the chart and axis titles, and each series of
// the dataset as a line in its renderer's colour and width, with the area below it filled and
// its points marked when the renderer asks for it. It takes no touch input.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Nothing here handles touch, so touches on the chart do nothing; in AChartEngine this view pans,
 * zooms and reports clicks when the renderer enables them.
 */
public class GraphicalView extends View {
	private static final int DEFAULT_HEIGHT_DP = 200;

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF plot = new RectF();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = Math.max(getSuggestedMinimumHeight(),
					Math.round(DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density));
		} else {
			h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		int[] m = renderer.getMargins();
		int top = m.length > 0 ? m[0] : 0;
		int left = m.length > 1 ? m[1] : 0;
		int bottom = m.length > 2 ? m[2] : 0;
		int right = m.length > 3 ? m[3] : 0;
		plot.set(left, top, width - right, height - bottom);

		if (renderer.isApplyBackgroundColor()) {
			int marginsColor = renderer.getMarginsColor();
			canvas.drawColor(Color.alpha(marginsColor) != 0 ? marginsColor : renderer.getBackgroundColor());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(plot, paint);
		}
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}

		double[] range = dataRange();
		double xMin = range[0], xMax = range[1], yMin = range[2], yMax = range[3];

		drawTitles(canvas, width, height, top, left);
		drawAxesAndLabels(canvas, xMin, xMax, yMin, yMax);

		int n = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
		canvas.save();
		canvas.clipRect(plot.left - renderer.getPointSize(), plot.top - renderer.getPointSize(),
				plot.right + renderer.getPointSize(), plot.bottom);
		for (int i = 0; i < n; i++) {
			drawSeries(canvas, dataset.getSeriesAt(i), renderer.getSeriesRendererAt(i), xMin, xMax, yMin, yMax);
		}
		canvas.restore();

		if (renderer.isShowLegend()) {
			drawLegend(canvas, n);
		}
	}

	/** {xMin, xMax, yMin, yMax}: the data's extent, with the renderer's minimums when set. */
	private double[] dataRange() {
		double xMin = Double.POSITIVE_INFINITY, xMax = Double.NEGATIVE_INFINITY;
		double yMin = Double.POSITIVE_INFINITY, yMax = Double.NEGATIVE_INFINITY;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				double x = series.getX(i), y = series.getY(i);
				if (Double.isNaN(x) || Double.isNaN(y)) {
					continue;
				}
				xMin = Math.min(xMin, x);
				xMax = Math.max(xMax, x);
				yMin = Math.min(yMin, y);
				yMax = Math.max(yMax, y);
			}
		}
		// Only the renderer's minimums are applied here; in AChartEngine a maximum set on the
		// renderer also bounds the axis.
		if (!Double.isNaN(renderer.getXAxisMin())) {
			xMin = renderer.getXAxisMin();
		}
		if (!Double.isNaN(renderer.getYAxisMin())) {
			yMin = renderer.getYAxisMin();
		}
		if (Double.isInfinite(xMin)) {
			xMin = 0;
		}
		if (Double.isInfinite(yMin)) {
			yMin = 0;
		}
		if (Double.isInfinite(xMax) || xMax <= xMin) {
			xMax = xMin + 1;
		}
		if (Double.isInfinite(yMax) || yMax <= yMin) {
			yMax = yMin + 1;
		}
		return new double[] { xMin, xMax, yMin, yMax };
	}

	private float toX(double x, double xMin, double xMax) {
		return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
	}

	private float toY(double y, double yMin, double yMax) {
		return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
	}

	private void drawTitles(Canvas canvas, int width, int height, int top, int left) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(renderer.getAxesColor());
		paint.setTextAlign(Paint.Align.CENTER);
		String title = renderer.getChartTitle();
		if (title != null && !title.isEmpty()) {
			paint.setTextSize(renderer.getLabelsTextSize());
			canvas.drawText(title, width / 2f, Math.max(paint.getTextSize(), top / 2f), paint);
		}
		paint.setTextSize(renderer.getAxisTitleTextSize());
		String xTitle = renderer.getXTitle();
		if (xTitle != null && !xTitle.isEmpty()) {
			canvas.drawText(xTitle, plot.centerX(), height - paint.descent() - 2, paint);
		}
		String yTitle = renderer.getYTitle();
		if (yTitle != null && !yTitle.isEmpty()) {
			float x = paint.getTextSize();
			canvas.save();
			canvas.rotate(-90, x, plot.centerY());
			canvas.drawText(yTitle, x, plot.centerY(), paint);
			canvas.restore();
		}
	}

	private void drawAxesAndLabels(Canvas canvas, double xMin, double xMax, double yMin, double yMax) {
		paint.setColor(renderer.getAxesColor());
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getLabelsTextSize());
		int yLabels = renderer.getYLabels();
		if (yLabels > 0) {
			paint.setTextAlign(renderer.getYLabelsAlign());
			float tx = labelX(renderer.getYLabelsAlign());
			for (int i = 0; i <= yLabels; i++) {
				double v = yMin + (yMax - yMin) * i / yLabels;
				float y = toY(v, yMin, yMax);
				canvas.drawLine(plot.left - 4, y, plot.left, y, paint);
				canvas.drawText(format(v), tx, y + paint.getTextSize() / 3, paint);
			}
		}
		int xLabels = renderer.getXLabels();
		if (xLabels > 0) {
			paint.setTextAlign(renderer.getXLabelsAlign());
			float ty = plot.bottom + 4 + paint.getTextSize();
			for (int i = 0; i <= xLabels; i++) {
				double v = xMin + (xMax - xMin) * i / xLabels;
				float x = toX(v, xMin, xMax);
				canvas.drawLine(x, plot.bottom, x, plot.bottom + 4, paint);
				canvas.drawText(format(v), x, ty, paint);
			}
		}
	}

	/** Where y labels are anchored so that, with the given alignment, they end left of the axis. */
	private float labelX(Paint.Align align) {
		float gap = 6;
		if (align == Paint.Align.RIGHT) {
			return plot.left - gap;
		}
		float w = paint.measureText("0000");
		if (align == Paint.Align.CENTER) {
			return plot.left - gap - w / 2;
		}
		return Math.max(0, plot.left - gap - w);
	}

	private static String format(double v) {
		if (Math.abs(v - Math.rint(v)) < 1e-9) {
			return Long.toString(Math.round(v));
		}
		return String.format(java.util.Locale.US, "%.1f", v);
	}

	private void drawSeries(Canvas canvas, XYSeries series, SimpleSeriesRenderer sr,
			double xMin, double xMax, double yMin, double yMax) {
		int count = series.getItemCount();
		if (count == 0) {
			return;
		}
		XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
		float[] xs = new float[count];
		float[] ys = new float[count];
		int k = 0;
		for (int i = 0; i < count; i++) {
			double x = series.getX(i), y = series.getY(i);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				continue;
			}
			xs[k] = toX(x, xMin, xMax);
			ys[k] = toY(y, yMin, yMax);
			k++;
		}
		if (k == 0) {
			return;
		}

		if (xr != null && xr.isFillBelowLine() && k > 1) {
			float base = Math.min(plot.bottom, Math.max(plot.top, toY(yMin, yMin, yMax)));
			path.reset();
			path.moveTo(xs[0], base);
			for (int i = 0; i < k; i++) {
				path.lineTo(xs[i], ys[i]);
			}
			path.lineTo(xs[k - 1], base);
			path.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(xr.getFillBelowLineColor());
			canvas.drawPath(path, paint);
		}

		paint.setColor(sr.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(xr != null ? xr.getLineWidth() : 1);
		path.reset();
		path.moveTo(xs[0], ys[0]);
		for (int i = 1; i < k; i++) {
			path.lineTo(xs[i], ys[i]);
		}
		canvas.drawPath(path, paint);

		if (xr != null && xr.getPointStyle() == PointStyle.CIRCLE) {
			paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			float r = renderer.getPointSize();
			for (int i = 0; i < k; i++) {
				canvas.drawCircle(xs[i], ys[i], r, paint);
			}
		}
	}

	private void drawLegend(Canvas canvas, int n) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(renderer.getLabelsTextSize());
		paint.setTextAlign(Paint.Align.RIGHT);
		// Series titles are stacked at the plot's top right, while AChartEngine draws its legend
		// below the chart.
		float y = plot.top + paint.getTextSize();
		for (int i = 0; i < n; i++) {
			String t = dataset.getSeriesAt(i).getTitle();
			if (t == null || t.isEmpty()) {
				continue;
			}
			paint.setColor(renderer.getSeriesRendererAt(i).getColor());
			canvas.drawText(t, plot.right - 4, y, paint);
			y += paint.getTextSize() * 1.2f;
		}
	}
}
