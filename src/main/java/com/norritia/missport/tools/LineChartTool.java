/*
 * Draws a single filled line chart with the AChartEngine library into a given LinearLayout.
 * createRenderer sets up a shared white, non-interactive chart style. singleLineChart adds one
 * series style, turns the values into a series and appends the resulting chart view to the layout.
 */
package com.norritia.missport.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChartTool {
	/**
	 * Builds the chart-wide style: white background and margins, axes starting at 0, five Y labels
	 * with X labels hidden, 60-pixel margins, and pan, zoom buttons, zoom and legend all turned
	 * off.
	 */
	private static XYMultipleSeriesRenderer createRenderer(String title, String XTitle, String YTitle)
	   {
	   	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	   	
	   	renderer.setPointSize(4);
	   	renderer.setClickEnabled(true);
	   	renderer.setApplyBackgroundColor(true);
	   	renderer.setBackgroundColor(Color.WHITE);
	   	renderer.setMarginsColor(Color.WHITE);
	   	
	   	// Both axis minimums are fixed at 0, so negative values fall below the visible area.
	   	renderer.setXAxisMin(0);
	   	renderer.setYAxisMin(0);
	   	
	    renderer.setAxisTitleTextSize(18);
	    renderer.setLabelsTextSize(20);
	    renderer.setYLabels(5);
	    renderer.setXLabels(0);//不显示X轴刻度标签
	    
	    int[] margin = {60,60,60,60};  
	    renderer.setMargins(margin);
	    
	    renderer.setAxesColor(Color.GRAY);
	    
	    renderer.setXTitle(XTitle);
	    renderer.setYTitle(YTitle);
	    renderer.setChartTitle(title);
	    
	    renderer.setXLabelsAlign(Paint.Align.CENTER);
	    renderer.setYLabelsAlign(Paint.Align.RIGHT);
	    renderer.setPanEnabled(false, false);//不能滑动
	    renderer.setZoomButtonsVisible(false);//不显示放大缩小按钮
	    renderer.setZoomEnabled(false);//不能放大缩小
	    renderer.setShowLegend(false);//不显示图例
	   
	    return renderer;
	   }
	
	public static void singleLineChart(Context context, LinearLayout layout, String title, 
			Double[] lineValues, int lineColor, int fillColor, String XTitle, String YTitle) {	
		
		XYMultipleSeriesRenderer renderer = createRenderer(title, XTitle, YTitle);
		
		// The single series style added to the chart-wide renderer, paired with the only series in
		// the dataset.
		XYSeriesRenderer sr = new XYSeriesRenderer();
		sr.setPointStyle(PointStyle.CIRCLE);
		sr.setFillPoints(true);
		sr.setFillBelowLine(true);
		sr.setColor(lineColor);
		sr.setFillBelowLineColor(fillColor);		
		sr.setLineWidth(2);
		renderer.addSeriesRenderer(sr);
			

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// The empty title is not shown, since createRenderer turns the legend off.
		CategorySeries ds = new CategorySeries("");
		for (int i = 0; i < lineValues.length; i++)	{
			// Each Double is unboxed when added, so a null element throws NullPointerException;
			// values keep their array order along the X axis.
			ds.add(lineValues[i]);
		}
		dataset.addSeries(ds.toXYSeries());
		
		View chart = ChartFactory.getLineChartView(context, dataset, renderer);
		// The chart is appended without removing existing children, so each call adds another
		// chart to the layout.
		layout.addView(chart);
	}

}
