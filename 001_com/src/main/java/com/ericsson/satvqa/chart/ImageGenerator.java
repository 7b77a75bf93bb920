/*
 * Turns JFreeChart XY datasets into ARGB images or transparent PNG bytes. The single-dataset
 * createImage picks a time-series chart for a TimeSeriesCollection and a histogram for a
 * HistogramDataset. Time-series charts then pass through setDecoration, which sets colours, an
 * area renderer, HH:mm time labels and whole-number ticks. Histograms only get the transparent
 * background. The Set overload overlays three datasets on one time-series plot.
 */
package com.ericsson.satvqa.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.encoders.KeypointPNGEncoderAdapter;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;

public class ImageGenerator {

	public BufferedImage createImage(XYDataset data, String legend,
			String x, String y, int w, int h) {
		JFreeChart chart = null;
		
		if(data instanceof TimeSeriesCollection)
			chart = createTimeSeriesChart(data, legend, x, y);
		else if(data instanceof HistogramDataset)
			chart = createHistogramChart(data, legend, x, y);
		
		return createImage(chart, w, h);
	}
	
	/**
	 * Needs at least three datasets, or next() throws NoSuchElementException. The set's iteration
	 * order decides which one becomes dataset 0, the decorated primary.
	 */
	public BufferedImage createImage(Set<XYDataset> data, String legend,
			String x, String y, int w, int h) {
		Iterator<XYDataset> i = data.iterator();
		JFreeChart chart = createTimeSeriesChart(i.next(), legend, x, y);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setDataset(1, i.next());
		plot.setDataset(2, i.next());
		
		return createImage(chart, w, h);
	}

	/**
	 * Always builds a time-series chart, whatever the dataset type.
	 */
	public byte[] createImageBytes(XYDataset data, String legend, String x,
			String y, int w, int h) {
		JFreeChart chart = createTimeSeriesChart(data, legend, x, y);
		return createBytes(chart, w, h);
	}

	protected JFreeChart createTimeSeriesChart(XYDataset data, String legend,
			String x, String y) {
		JFreeChart chart = ChartFactory.createTimeSeriesChart(legend, x, y,
				data, true, false, false);
		return setDecoration(chart);
	}

	protected JFreeChart createHistogramChart(XYDataset data, String legend,
			String x, String y) {
		JFreeChart chart = ChartFactory.createHistogram(legend, x, y,
				(IntervalXYDataset) data, PlotOrientation.VERTICAL, true, false,
				false);
		// Alpha 0 makes the area around the plot fully transparent in ARGB output.
		chart.setBackgroundPaint(new Color(255, 255, 255, 0));
		return chart;
	}

	protected BufferedImage createImage(JFreeChart chart, int w, int h) {
		// TYPE_INT_ARGB keeps the alpha channel. The null rendering info means no entity or area
		// details are collected.
		return chart.createBufferedImage(w, h, BufferedImage.TYPE_INT_ARGB,
				null);
	}

	protected byte[] createBytes(JFreeChart chart, int w, int h) {
		byte[] buffer = null;
		KeypointPNGEncoderAdapter encoder = new KeypointPNGEncoderAdapter();
        // Alpha encoding keeps the transparent background in the PNG.
        encoder.setEncodingAlpha(true);
        try {
			// An encoding IOException is swallowed, so the method then returns null instead of
			// bytes.
			buffer = encoder.encode(createImage(chart, w, h));
		} catch (IOException e) {
			
		}
		return buffer;
	}

	protected JFreeChart setDecoration(JFreeChart chart) {
		chart.setBackgroundPaint(new Color(255, 255, 255, 0));

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);

		XYItemRenderer renderer = new XYAreaRenderer();
		plot.setRenderer(renderer);
		// Only series 0 gets this colour and 2.0 stroke; any other series keeps the renderer's
		// defaults.
		renderer.setSeriesPaint(0, new Color(88, 128, 159));
		renderer.setSeriesStroke(0, new BasicStroke(2.0F));

		// The type check guards the cast, and the date format applies only when the domain axis
		// holds dates.
		if (plot.getDomainAxis() instanceof DateAxis) {
			DateAxis axis = (DateAxis) plot.getDomainAxis();
			axis.setDateFormatOverride(new SimpleDateFormat("HH:mm"));
		}

		ValueAxis vaxis = plot.getRangeAxis();
		// Integer tick units make the range axis label whole numbers only.
		vaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		return chart;
	}
}
