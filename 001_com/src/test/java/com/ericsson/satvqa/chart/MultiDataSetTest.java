/*
 * Runs MultiDataSet.main on a small tab-separated data file with a start time of 2000 and the
 * column names a and b. It then checks the size of the PNG that main writes and the datasets of
 * the chart window it leaves open.
 */
package com.ericsson.satvqa.chart;

import static org.junit.Assert.assertEquals;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiDataSetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The frame needs a display: .ci/run starts Xvfb and exports DISPLAY. */
	@Test
	public void plotsEachNamedColumnFromTheStartTimeAndWritesThePng() throws Exception {
		// Assume marks the test as skipped rather than failed when there is no display.
		Assume.assumeFalse("no display (DISPLAY unset)", GraphicsEnvironment.isHeadless());
		File data = tmp.newFile("load.log.data");
		// Each row is a time followed by the values of columns a and b. With start time 2000 the
		// row at 1000 is left out, so each series keeps two points.
		Files.write(data.toPath(), Arrays.asList("1000\t1\t10", "2000\t2\t20", "3000\t3\t30"));
		File png = new File(tmp.getRoot(), "chart.png");

		MultiDataSet.main(new String[] { data.getPath(), png.getPath(), "2000", "a", "b" });

		BufferedImage image = ImageIO.read(png);
		assertEquals(1440, image.getWidth());
		assertEquals(900, image.getHeight());
		// The window is found by type among all frames of this JVM, then disposed of once checked.
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof MultiDataSet) {
				// The cast expects the ChartPanel to be the first component of the content pane;
				// each named column becomes its own dataset.
				XYPlot plot = ((ChartPanel) ((MultiDataSet) frame).getContentPane().getComponent(0))
						.getChart().getXYPlot();
				assertEquals(2, plot.getDatasetCount());
				assertSeries(plot.getDataset(0), "a", 2000, 2, 3000, 3);
				assertSeries(plot.getDataset(1), "b", 2000, 20, 3000, 30);
				frame.dispose();
				return;
			}
		}
		throw new AssertionError("no chart window");
	}

	/**
	 * Checks a single-series dataset: its key, and exactly two points, with x read as a long time
	 * and y as an int.
	 */
	private static void assertSeries(XYDataset dataset, String name, long t1, int v1, long t2, int v2) {
		assertEquals(name, dataset.getSeriesKey(0));
		assertEquals(2, dataset.getItemCount(0));
		assertEquals(t1, dataset.getX(0, 0).longValue());
		assertEquals(v1, dataset.getY(0, 0).intValue());
		assertEquals(t2, dataset.getX(0, 1).longValue());
		assertEquals(v2, dataset.getY(0, 1).intValue());
	}
}
