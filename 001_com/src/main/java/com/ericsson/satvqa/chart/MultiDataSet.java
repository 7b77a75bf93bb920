/*
 * Reads a tab-separated data file, turns chosen columns into time series and overlays them on one
 * plot, then writes the chart as a 1440x900 PNG. In each row, column 0 is the time in epoch
 * milliseconds and later columns hold integer values. The constructor does all the work in order:
 * the first name becomes the primary dataset from column 1. Each further name goes through
 * addDataSet, which takes the next column and the next plot slot. Only after that is generateImage
 * called. main builds the chart from command-line arguments and shows it in a Swing frame.
 */
package com.ericsson.satvqa.chart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.ApplicationFrame;
import org.jfree.ui.RefineryUtilities;

public class MultiDataSet extends ApplicationFrame {

	private XYPlot plot;
	/**
	 * Last plot slot used. It starts at 0 because the constructor's dataset fills slot 0, and
	 * addDataSet increments it before use.
	 */
	private int datasetIndex = 0;
	/**
	 * Rows with an earlier timestamp are dropped from every series.
	 */
	private long startTime = 0;
	private File dataFile;

	public MultiDataSet(File dataFile, String imageLocation, long startT,
			ArrayList<String> dataList) throws IOException {
		super("");
		this.startTime = startT;
		this.dataFile = dataFile;
		// Requires at least one name in dataList; this series always reads column 1.
		TimeSeriesCollection dataset1 = createDataset(dataList.get(0), 1);
		JFreeChart chart = ChartFactory.createTimeSeriesChart(
				"Load Generator Chart", "Time", "Value", dataset1, true, true,
				false);
		chart.setBackgroundPaint(Color.white);

		this.plot = chart.getXYPlot();

		plot.setBackgroundPaint(Color.darkGray);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		ValueAxis axis = plot.getDomainAxis();
		axis.setAutoRange(true);

		NumberAxis rangeAxis2 = new NumberAxis("Range Axis 2");
		rangeAxis2.setAutoRangeIncludesZero(false);

		JPanel content = new JPanel(new BorderLayout());

		ChartPanel chartPanel = new ChartPanel(chart);
		content.add(chartPanel);

		JButton button1 = new JButton("Add Dataset");
		button1.setActionCommand("ADD_DATASET");

		JButton button2 = new JButton("Remove Dataset");
		button2.setActionCommand("REMOVE_DATASET");

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(button1);
		buttonPanel.add(button2);

		content.add(buttonPanel, BorderLayout.SOUTH);
		chartPanel.setPreferredSize(new Dimension(500, 270));
		setContentPane(content);

		// With names ["a","b","c"], "a" is column 1 in slot 0, "b" column 2 in slot 1, and "c"
		// column 3 in slot 2.
		for (int i = 1; i < dataList.size(); i++) {
			addDataSet(dataList.get(i), i + 1);
		}

		// The PNG is written before the constructor returns, so it exists before main packs or
		// shows the frame.
		generateImage(chart, imageLocation);
	}

	/**
	 * Arguments: the data file, the PNG to write, the start time (epoch milliseconds), then one
	 * name per value column.
	 */
	public static void main(String[] args) throws IOException {
		// Needs at least three arguments; every argument from index 3 on is a column name, in
		// column order.
		ArrayList<String> dataList = new ArrayList<String>(Arrays.asList(args).subList(3, args.length));
		MultiDataSet demo = new MultiDataSet(new File(
				args[0]),
				args[1], Long.parseLong(args[2]),
				dataList);
		demo.pack();
		RefineryUtilities.centerFrameOnScreen(demo);
		demo.setVisible(true);

	}

	public TimeSeriesCollection createDataset(String name, int index)
			throws IOException {
		TimeSeries series = new TimeSeries(name, FixedMillisecond.class);
		// The whole file is re-read for each dataset, so the file is read once per name.
		List<String> lines = FileUtils.readLines(dataFile);
		for (String line : lines) {
			String[] tokens = line.split("\t");
			long time = Long.parseLong(tokens[0]);
			// Rows exactly at the start time are kept; only strictly earlier rows are skipped.
			if (time < this.startTime)
				continue;
			FixedMillisecond t = new FixedMillisecond(time);
			// A non-integer cell throws NumberFormatException. A repeated timestamp makes
			// TimeSeries.add throw, because a period may appear only once.
			series.add(t, Integer.parseInt(tokens[index]));
		}
		return new TimeSeriesCollection(series);
	}

	/**
	 * Adds a dataset to the plot.
	 * 
	 * @throws IOException
	 */
	public void addDataSet(String name, int index) throws IOException {

		this.datasetIndex++;
		plot.setDataset(this.datasetIndex, createDataset(name, index));
		// Each added dataset gets its own line renderer in the same slot, separate from the
		// primary dataset's renderer.
		plot.setRenderer(this.datasetIndex, new StandardXYItemRenderer());

	}
	
	public void generateImage(JFreeChart chart, String imgFilePath) throws IOException {
    	 File imageFile = new File(imgFilePath);
	     FileOutputStream out = new FileOutputStream(imageFile);
	     try {
		 // The image size is fixed at 1440x900, independent of the panel's 500x270 preferred size.
		 BufferedImage image =  chart.createBufferedImage(1440, 900, BufferedImage.TYPE_INT_ARGB,
	                     null);
		 ChartUtilities.writeBufferedImageAsPNG(out, image);
	     } finally {
		 out.close();
	     }
    }

}
