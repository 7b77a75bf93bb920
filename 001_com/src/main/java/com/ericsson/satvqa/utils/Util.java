package com.ericsson.satvqa.utils;

import com.ericsson.satvqa.utils.cms.CableLabsOneDotOne;
import com.ericsson.satvqa.utils.testlink.TestLinkAPI;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.Base64;

/**
 * This class holds the utilities
 */
@SuppressWarnings({ "unchecked", "unused", "restriction" })
public class Util {
	public static PrintWriter logPW;

	// Severity orders results from best (PASS, 0) to worst (FAILABORTED, 4). ResultHolder allows
	// only moves to an equal or higher number, so renumbering changes which updates are legal.
	public enum Result {
		PASS(0), REPORTED(1), FAIL(2), ABORTED(3), FAILABORTED(4);

		private int severity;

		Result(int i) {
			severity = i;
		}

		/**
		 * Strict comparison, so a result is never better than itself and setting the same value
		 * again is allowed.
		 */
		public boolean isBetterThan(Result otherResult) {
			// "Less severity" considered as "better" result
			if (this.severity < otherResult.severity)
				return true;
			else
				return false;
		}
	}

	// Holds a result that can only stay the same or get worse over its lifetime.
	public static class ResultHolder { // "Result" object supports "updating"
										// through setValue
		private Result value;

		public ResultHolder(Result initialResult) {
			value = initialResult;
		}

		/**
		 * For example, FAIL to REPORTED throws, while REPORTED to FAIL is accepted. A null
		 * newValue throws NullPointerException.
		 */
		public void setValue(Result newValue) {
			if (newValue.isBetterThan(value)) {
				// new result has "better" severity.. not allowed
				throw new RuntimeException(
						"Existing result cannot be changed to better one");
			} else {
				value = newValue;
			}
		}

		public Result getValue() {
			return value;
		}

		/**
		 * Takes a Result rather than Object, so it does not override Object.equals. It compares
		 * the held value with the given constant.
		 */
		public boolean equals(Result otherResult) {
			return value.equals(otherResult);
		}
	}

	/**
	 * Returns the current system time in the format of yyyy-MM-dd HH:mm:ss
	 * 
	 * @return String
	 */
	public static String getSystemTime() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.YEAR)) + "-"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.DAY_OF_MONTH))
						: cal.get(Calendar.DAY_OF_MONTH)) + " "
				+ ((cal.get(Calendar.HOUR_OF_DAY) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.HOUR_OF_DAY))
						: cal.get(Calendar.HOUR_OF_DAY)) + ":"
				+ ((cal.get(Calendar.MINUTE) < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MINUTE)))
						: (cal.get(Calendar.MINUTE))) + ":"
				+ ((cal.get(Calendar.SECOND) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.SECOND))
						: (cal.get(Calendar.SECOND)));
	}

	/**
	 * Returns the system time in the format of "yyyy-MM-dd_HH.mm.ss" for user
	 * defined time compared with System time
	 * 
	 * @param milliseconds
	 * @return String
	 */
	public static String getSystemTime(long milliseconds) {
		Calendar cal = Calendar.getInstance();
		// The argument is epoch milliseconds, read in the default time zone. Output uses '_' and
		// '.' in place of ' ' and ':'.
		cal.setTimeInMillis(milliseconds);
		return (cal.get(Calendar.YEAR)) + "-"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.DAY_OF_MONTH))
						: cal.get(Calendar.DAY_OF_MONTH)) + "_"
				+ ((cal.get(Calendar.HOUR_OF_DAY) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.HOUR_OF_DAY))
						: cal.get(Calendar.HOUR_OF_DAY)) + "."
				+ ((cal.get(Calendar.MINUTE) < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MINUTE)))
						: (cal.get(Calendar.MINUTE))) + "."
				+ ((cal.get(Calendar.SECOND) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.SECOND))
						: (cal.get(Calendar.SECOND)));
	}

	/**
	 * Returns the current system time with number of days on which to increase
	 * or decrease in the format of yyyy-MM-dd HH:mm:ss
	 * 
	 * @return String
	 */
	public static String getSystemTimeAddDays(int numOfDays) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries into month and year, so Jan 31 plus 1 gives Feb 1. A negative count
		// goes back.
		cal.add(Calendar.DATE, numOfDays);

		return (cal.get(Calendar.YEAR)) + "-"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.DAY_OF_MONTH))
						: cal.get(Calendar.DAY_OF_MONTH)) + " "
				+ ((cal.get(Calendar.HOUR_OF_DAY) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.HOUR_OF_DAY))
						: cal.get(Calendar.HOUR_OF_DAY)) + ":"
				+ ((cal.get(Calendar.MINUTE) < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MINUTE)))
						: (cal.get(Calendar.MINUTE))) + ":"
				+ ((cal.get(Calendar.SECOND) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.SECOND))
						: (cal.get(Calendar.SECOND)));
	}

	/**
	 * Returns the current system time of Los Angeles time zone in the format of
	 * hh:mm am/pm
	 * 
	 * @return String
	 */
	public static String getSystemTimeForJobs() {
		// Always uses Los Angeles time regardless of the JVM default zone, then adds 5 minutes.
		Calendar cal = Calendar.getInstance(TimeZone
				.getTimeZone("America/Los_Angeles"));
		cal.add(Calendar.MINUTE, 5);

		// Calendar.HOUR runs 0 to 11 and AM_PM gives the half of the day. For example, 13:05 gives
		// "01:05 pm".
		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		String timeStr = "" + ((hour < 10) ? "0" + hour : hour);
		timeStr += ":";
		timeStr += ((minute < 10) ? "0" + minute : minute);
		timeStr += ((cal.get(Calendar.AM_PM) == Calendar.AM) ? " am" : " pm");
		return timeStr;
	}

	/**
	 * Returns the current system time by adding custom number of minutes in the
	 * format of hh:mm am/pm
	 * 
	 * @return String
	 */
	public static String getSystemTimeForJobs(int minutesToadd) {
		Calendar cal = Calendar.getInstance(TimeZone
				.getTimeZone("America/Los_Angeles"));
		// minutesToadd may be negative to move back in time.
		cal.add(Calendar.MINUTE, minutesToadd);

		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		String timeStr = "" + ((hour < 10) ? "0" + hour : hour);
		timeStr += ":";
		timeStr += ((minute < 10) ? "0" + minute : minute);
		timeStr += ((cal.get(Calendar.AM_PM) == Calendar.AM) ? " am" : " pm");
		return timeStr;
	}

	/**
	 * Returns the current system date in the format of yyyy-MM-dd
	 * 
	 * @return String
	 */
	public static String getSystemDate() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.YEAR)) + "-"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ (cal.get(Calendar.DAY_OF_MONTH)) : (cal
						.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Returns the current system date in the format of MM/dd/yyyy
	 * 
	 * @return String
	 */
	public static String getSystemDateSlashFormat() {
		Calendar cal = Calendar.getInstance();
		return ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
				+ String.valueOf((cal.get(Calendar.MONTH) + 1))
				: String.valueOf(cal.get(Calendar.MONTH) + 1))
				+ "/"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ (cal.get(Calendar.DAY_OF_MONTH)) : (cal
						.get(Calendar.DAY_OF_MONTH))) + "/" + cal.get(Calendar.YEAR);
	}

	/**
	 * Returns the current system date in the format of yyyy_MM_dd
	 * 
	 * @return String
	 */
	public static String getSystemDateWithUnderscore() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.YEAR)) + "_"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: String.valueOf(cal.get(Calendar.MONTH) + 1)) + "_"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ (cal.get(Calendar.DAY_OF_MONTH)) : (cal
						.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Returns the selected date with number of days on which to increase or
	 * decrease in the format of yyyy-MM-dd
	 * 
	 * @param date
	 * @return String
	 */
	public static String addDaysToSystemDate(int date) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, date);
		return (cal.get(Calendar.YEAR))
				+ "-"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: (cal.get(Calendar.MONTH) + 1))
				+ "-"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.DAY_OF_MONTH)))
						: (cal.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Returns the selected date with number of days on which to increase or
	 * decrease in the format of MM/dd/yyyy
	 * 
	 * @param date
	 * @return String
	 */
	public static String addDaysToSystemDateSlashFormat(int date) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, date);
		return ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
				+ String.valueOf((cal.get(Calendar.MONTH) + 1))
				: (cal.get(Calendar.MONTH) + 1))
				+ "/"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.DAY_OF_MONTH)))
						: (cal.get(Calendar.DAY_OF_MONTH))) + "/" + cal.get(Calendar.YEAR);
	}

	/**
	 * To print log message
	 * 
	 * @param p
	 *            - PrintWriter pointer
	 * @param msg
	 *            - message to print to log file
	 */
	public static void logMsg(PrintWriter p, String msg) {
		p.println(getSystemTime() + " " + msg);
		// Flushing each line keeps the log complete if the process stops. The writer belongs to
		// the caller and stays open.
		p.flush();// no need to close in a static method
	}

	/**
	 * To print log message
	 * 
	 * @param p
	 *            - PrintWriter pointer
	 * @param msg
	 *            - message to print to log file
	 */
	public static void printMsg(PrintWriter p, String msg) {
		// The first writer passed here becomes the shared default logPW, unless one is already
		// set. printMsg(String) and the one-argument printStackTrace overloads then write to it.
		if (logPW == null)
			logPW = p;
		// The log writer gets each line wrapped in an HTML paragraph, while the console gets plain
		// text.
		p.println("<p> " + getSystemTime() + " " + msg + "</p>");
		p.flush();
		System.out.println(getSystemTime() + " " + msg);
	}

	/**
	 * To print log message
	 * 
	 * @param msg
	 *            - message to print to log file
	 */
	public static void printMsg(String msg) {
		// With no default writer set, the message goes only to the console.
		if (logPW != null) {
			logPW.println("<p> " + getSystemTime() + " " + msg + "</p>");
			logPW.flush();
		}
		System.out.println(getSystemTime() + " " + msg);
	}

	/**
	 * To print log message using given PrintWriter p and also on the screen or
	 * console.
	 * 
	 * @param p
	 *            - PrintWriter pointer
	 * @param e
	 *            - Exception to print to the log file
	 */
	public static void printMsg(PrintWriter p, Exception e) {
		p.println("Exception occurred: " + e.getMessage() + ", class: "
				+ e.getClass());
		p.flush();
		System.out.println("Exception occurred: " + e.getMessage()
				+ ", class: " + e.getClass());
	}

	/**
	 * Returns the first word separated by space
	 * 
	 * @param String
	 * @return String
	 */
	public static String firstWord(String anyStr) throws Exception {
		String firstWord = null;
		// Only the space character splits words; tabs do not. A leading space gives "".
		int spaceIndex = anyStr.indexOf(' ');
		if (spaceIndex == -1)
			firstWord = anyStr;
		else
			firstWord = anyStr.substring(0, spaceIndex);
		return firstWord;
	}

	/**
	 * Returns the last word in a string separated by space
	 * 
	 * @param String
	 * @return String
	 */
	public static String lastWord(String anyStr) throws Exception {
		// lastIndexOf gives -1 when there is no space, so the whole string is returned. A trailing
		// space gives "".
		String lastWord = anyStr.substring(anyStr.lastIndexOf(' ') + 1);
		return lastWord;
	}

	/**
	 * To print log message.
	 * 
	 * @param p
	 *            - PrintWriter pointer
	 * @param msg
	 *            - message to print to log file
	 */
	public static void printMsg(PrintWriter p, Object msg) {
		String message = (msg == null) ? "null" : msg.toString();
		p.println("<p> " + getSystemTime() + " " + message + "</p>");
		p.flush();
		System.out.println(getSystemTime() + " " + message);
	}

	/**
	 * Converts a yyyy-MM-dd date and HH:mm time into the MMddHHmmyyyy server
	 * time format
	 * 
	 * @param ytime
	 * @param mtime
	 * @return String
	 */
	public static String changeServerTime(String ytime, String mtime)
			throws Exception {
		// Parts are copied as given, without padding. For example, "2014-03-05" and "09:30" give
		// "030509302014". Input without '-' or ':' throws StringIndexOutOfBoundsException.
		int xYInd = ytime.indexOf("-");
		String yr = ytime.substring(0, xYInd);
		int xMInd = ytime.lastIndexOf("-");
		String month = ytime.substring(xYInd + 1, xMInd);
		String day = ytime.substring(xMInd + 1);
		int hrInd = mtime.indexOf(":");
		String hr = mtime.substring(0, hrInd);
		String min = mtime.substring(hrInd + 1);

		String updatedServerTime = month + day + hr + min + yr;
		return updatedServerTime;
	}

	/**
	 * Gets the job start time
	 * 
	 * @param jobStartTime
	 * @param minutesToMinus
	 * @return String
	 */
	public static String getTimeinHHMM(String jobStartTime, int minutesToMinus)
			throws Exception {
		// Input is 12-hour time with an am/pm marker, parsed in the default locale.
		SimpleDateFormat sdfSource = new SimpleDateFormat("hh:mm a");
		Date date = sdfSource.parse(jobStartTime);
		SimpleDateFormat sdfDestination = new SimpleDateFormat("HH:mm");
		String jobTime = sdfDestination.format(date);
		int hrInd = jobTime.indexOf(":");
		int hr = Integer.parseInt(jobTime.substring(0, hrInd));
		int min = Integer.parseInt(jobTime.substring(hrInd + 1));
		if ((min - minutesToMinus) < 0) {
			hr = (hr + 23) % 24;
			min = min + 60 - minutesToMinus;
		} else {
			// For example, "02:15 PM" minus 5 gives "14:10".
			min -= minutesToMinus;
		}

		return ((hr < 10) ? "0" + hr : hr) + ":"
				+ ((min < 10) ? "0" + min : min);
	}

	/**
	 * Gets the System time
	 * 
	 * @return String
	 */
	public static String getSystemTimeinHHMM() throws Exception {

		// Parses the string from getSystemTime, so the separators in that method must keep
		// matching this pattern.
		SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdfSource.parse(Util.getSystemTime());
		SimpleDateFormat sdfDestination = new SimpleDateFormat("HH:mm");
		String currentTime = sdfDestination.format(date);

		return currentTime;
	}

	/**
	 * Gets the week day for required date
	 * 
	 * @param dayNumber
	 * @return String
	 */
	public static String getWeekDay(int dayNumber) throws Exception {
		String day = "";
		// Uses Calendar.DAY_OF_WEEK numbering, 1 = Sunday to 7 = Saturday. Any other number
		// returns "".
		switch (dayNumber) {
		case Calendar.SUNDAY:
			day = "Sunday";
			break;
		case Calendar.MONDAY:
			day = "Monday";
			break;
		case Calendar.TUESDAY:
			day = "Tuesday";
			break;
		case Calendar.WEDNESDAY:
			day = "Wednesday";
			break;
		case Calendar.THURSDAY:
			day = "Thursday";
			break;
		case Calendar.FRIDAY:
			day = "Friday";
			break;
		case Calendar.SATURDAY:
			day = "Saturday";
			break;
		}
		return day;
	}

	/**
	 * Adds n days to weekday or subtract from week day.
	 * 
	 * @param daysToAdd
	 * @return
	 */
	public static String addtoWeekday(int daysToAdd) throws Exception {
		Calendar cal = Calendar.getInstance();
		// Adding to DAY_OF_WEEK moves the date by whole days. For example, 3 days from a Friday
		// gives "Monday".
		cal.add(Calendar.DAY_OF_WEEK, daysToAdd);
		return getWeekDay(cal.get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * To print only in both PrintWriter and Console.
	 * 
	 * @param p
	 *            - p points to a log file or network writer
	 * @param msg
	 *            - message to display in log and console
	 */
	public static void justPrint(PrintWriter p, String msg) {
		System.out.println(msg);
		p.println(msg);
		p.flush();
	}

	/**
	 * Prints the messages to multiple PrintWriter.
	 * 
	 * @param msg
	 *            - Message to display in the log file.
	 * @param printWriters
	 *            - PrintWriters to which message to be printed.
	 */
	public static void printMsg(String msg, PrintWriter... printWriters) {
		// Default to console
		System.out.println(getSystemTime() + " " + msg);

		// Based on above it is possible to print to multiple pw
		if (printWriters != null) {
			// A null array is skipped, but a null element in it throws NullPointerException.
			for (PrintWriter p : printWriters) {
				p.println(getSystemTime() + " " + msg);
				p.flush();
			}
		}
	}

	/**
	 * To print only in both PrintWriter and Console.
	 * 
	 * @param msg
	 *            - message to print
	 * @param printWriters
	 *            - PrintWriters to which message to be printed
	 */
	public static void justPrint(String msg, PrintWriter... printWriters) {
		System.out.println(msg); // print goes to console anyway
		// Unlike printMsg(String, PrintWriter...), a null array throws NullPointerException here.
		for (PrintWriter p : printWriters) {
			p.println(msg);
			p.flush();
		}
	}

	/**
	 * To print only in both PrintWriter and Console.
	 * 
	 * @param e
	 *            - exception
	 * @param printWriters
	 *            - PrintWriters to which stack trace to be printed
	 */
	public static void printStackTrace(Exception e, PrintWriter... printWriters) {
		// The stack trace goes to stderr first, then to each writer.
		e.printStackTrace();
		for (PrintWriter p : printWriters) {
			e.printStackTrace(p);
			p.flush();
		}
	}

	/**
	 * To print only in both PrintWriter and Console.
	 * 
	 * @param e
	 *            - AssertionError
	 */
	public static void printStackTrace(AssertionError e) {
		e.printStackTrace();
		if (logPW != null) {
			e.printStackTrace(logPW);
			logPW.flush();
		}
	}

	/**
	 * To print only in both PrintWriter and Console.
	 * 
	 * @param e
	 *            - Exception
	 */
	public static void printStackTrace(Exception e) {
		e.printStackTrace();
		if (logPW != null) {
			e.printStackTrace(logPW);
			logPW.flush();
		}
	}

	/**
	 * To create a directory
	 * 
	 * @param dirPath
	 *            - path where directory to be created
	 * @param dirName
	 *            - name of the directory to be created
	 * @return
	 */
	public static File mkDir(String dirPath, String dirName) {
		// The '/' is added only when missing, so "a" and "a/" give the same path. Only the last
		// level is created.
		if (!dirPath.endsWith("/"))
			dirPath += "/";
		File destDir = new File(dirPath + dirName);
		if (!destDir.exists())
			destDir.mkdir();
		return destDir;
	}

	/**
	 * To create a new file
	 * 
	 * @param filePath
	 *            - Path to create a file
	 * @param fileName
	 *            - name of the file to be created
	 * @return
	 * @throws IOException
	 */
	public static File mkFile(String filePath, String fileName)
			throws IOException {
		if (!filePath.endsWith("/"))
			filePath += "/";
		File dest = new File(filePath + fileName);
		// An existing file is left as is, not emptied.
		if (!dest.exists())
			dest.createNewFile();
		return dest;
	}

	/**
	 * To copy folder from one source to destination
	 * 
	 * @param sourceFolder
	 *            - Folder from where source is to be copied
	 * @param destinationFolder
	 *            - Folder path you want to copy the folder
	 * @throws IOException
	 */
	public static void copyFolder(File sourceFolder, File destinationFolder)
			throws IOException {
		// Directories are recreated level by level as they are reached. An existing destination
		// file is overwritten, since FileOutputStream truncates it.
		if (sourceFolder.isDirectory()) {
			if (!destinationFolder.exists()) {
				destinationFolder.mkdir();
			}
			String files[] = sourceFolder.list();
			for (String file : files) {
				File srcFile = new File(sourceFolder, file);
				File destFile = new File(destinationFolder, file);
				copyFolder(srcFile, destFile);
			}
		} else {
			try (InputStream in = new FileInputStream(sourceFolder);
					OutputStream out = new FileOutputStream(destinationFolder)) {

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of file, which ends the loop.
				while ((length = in.read(buffer)) > 0) {
					out.write(buffer, 0, length);
				}
			}
			System.out.println("File copied from " + sourceFolder + " to "
					+ destinationFolder);
		}
	}

	// new PrintWriter(File) creates the file, or empties an existing one. On failure this returns
	// null. The first writer opened here also becomes logPW when none is set yet.
	public static PrintWriter getPrintWriter(String logPath) {
		PrintWriter p = null;
		File f = new File(logPath);
		try {
			p = new PrintWriter(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (logPW == null)
			logPW = p;
		return p;
	}

	// Replaces the default writer even when one is already set. If the file cannot be opened, the
	// previous default is kept and returned.
	public static PrintWriter setDefaultPrintWriter(String logPath) {
		PrintWriter p = null;
		p = getPrintWriter(logPath);
		if (p != null) {
			logPW = p;
		}
		return logPW;
	}

	public static List<String> getDataFileLocation(Object caller,
			String mappingFileLocation) {
		// Defaults to converting the entries to absolute paths.
		return getDataFileLocation(caller, mappingFileLocation, true);
	}

	/**
	 * Returns List<String> dataFiles
	 * 
	 * @param caller
	 *            - class name of caller test class
	 * @param mappingFileLocation
	 * @return
	 */
	public static List<String> getDataFileLocation(Object caller,
			String mappingFileLocation, boolean isAbsolutePath) {
		// Returns null when the mapping file cannot be parsed, so callers must check for null
		// before using the list.
		Document doc;
		try {
			doc = CableLabsOneDotOne.parseFile(mappingFileLocation);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Iteration dataMapping = new Iteration(doc.getElementsByTagName(
				"DataMapping").item(0));

		List<String> dataFileLocation;

		// A String caller is taken as the class name itself. For any other caller, the enclosing
		// class of the caller's class is used. Its canonical name is tried first and its simple
		// name second.
		if (caller instanceof String) {
			dataFileLocation = dataMapping.getValuesByXpath("./class[@name='"
					+ caller + "']/data");
		} else {
			dataFileLocation = dataMapping.getValuesByXpath("./class[@name='"
					+ caller.getClass().getEnclosingClass().getCanonicalName()
					+ "']/data");
			if (dataFileLocation.size() == 0) {
				dataFileLocation = dataMapping
						.getValuesByXpath("./class[@name='"
								+ caller.getClass().getEnclosingClass()
										.getSimpleName() + "']/data");
			}
		}

		// Paths are rewritten in place, so the list from getValuesByXpath must be modifiable.
		if (isAbsolutePath) {
			convertToAbsolutePath(dataFileLocation);
		}
		return dataFileLocation;
	}

	public static NodeList getMappedDataElements(Object caller,
			String mappingFileLocation) {
		Document doc;
		try {
			doc = CableLabsOneDotOne.parseFile(mappingFileLocation);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Iteration dataMapping = new Iteration(doc.getElementsByTagName(
				"DataMapping").item(0));

		NodeList dataFileNL;

		if (caller instanceof String) {
			dataFileNL = dataMapping.getNodeListByXpath("./class[@name='"
					+ caller + "']/data");
		} else {
			dataFileNL = dataMapping.getNodeListByXpath("./class[@name='"
					+ caller.getClass().getEnclosingClass().getCanonicalName()
					+ "']/data");
			if (dataFileNL.getLength() == 0) {
				dataFileNL = dataMapping.getNodeListByXpath("./class[@name='"
						+ caller.getClass().getEnclosingClass()
								.getSimpleName() + "']/data");
			}
		}
		return dataFileNL;
	}

	// Resolves each entry against the JVM working directory and replaces it in the same list.
	public static void convertToAbsolutePath(List<String> dataFileLocation) {
		for (int i = 0; i < dataFileLocation.size(); i++)
			dataFileLocation
					.set(i, new File(dataFileLocation.get(i)).getAbsolutePath());
	}

	/**
	 * Returns HashMap <String, String> parameters
	 * 
	 * @param mappingFileLocation
	 * @return
	 */
	public static HashMap<String, String> getParameters(
			String mappingFileLocation) {
		return getParameters(mappingFileLocation, "parameters");
	}

	/**
	 * Returns HashMap <String, String> testlink
	 * 
	 * @param mappingFileLocation
	 * @return
	 */
	public static HashMap<String, String> getTestLink(String mappingFileLocation) {
		return getParameters(mappingFileLocation, "testlink");
	}

	/**
	 * Returns HashMap<String, String> parameters or testlink
	 * 
	 * @param mappingFileLocation
	 * @param tagName
	 * @return
	 */
	public static HashMap<String, String> getParameters(
			String mappingFileLocation, String tagName) {
		// Returns null on a parse failure, and an empty map when the tag has no parameter
		// children. A repeated name keeps the last value.
		HashMap<String, String> parameters = new HashMap<String, String>();
		Document doc;
		try {
			doc = CableLabsOneDotOne.parseFile(mappingFileLocation);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Iteration params = new Iteration(doc.getElementsByTagName(tagName)
				.item(0));
		NodeList parEls = params.getNodeListByXpath("./parameter");

		for (int i = 0; i < parEls.getLength(); i++) {
			Iteration p = new Iteration(parEls.item(i));
			parameters.put(p.getValuesByXpath("./@name").get(0),
					p.getValuesByXpath("./@value").get(0));
		}
		return parameters;
	}

	/**
	 * Prints the info for pass or fail
	 * 
	 * @param result
	 * @param isCorrupted
	 * @param testCaseId
	 * @param testCaseName
	 * @param UID
	 * @param iterationCount
	 * @param testplanId
	 * @param buildId
	 * @param version
	 * @param printWriters
	 */
	public static void processResult(Result result, boolean isCorrupted,
			String testCaseId, String testCaseName, String UID,
			int iterationCount, String testplanId, String buildId, int version,
			PrintWriter... printWriters) {
		// isCorrupted only adds the log line; it does not fail a PASS.
		if (!result.equals(Result.PASS) || isCorrupted) {
			printMsg("Test Case " + result.toString() + " Iteration: "
					+ iterationCount + " Test Case Id: " + testCaseId + " "
					+ testCaseName + " UID: " + UID, printWriters);
		}

		// Only passed results update the testlink.
		try {
			// Only PASS reaches TestLink. A non-numeric testplanId or buildId throws
			// NumberFormatException, which is reported as a failed update.
			if (result.equals(Result.PASS)) {
				TestLinkAPI.updateTestLink(testCaseId, Integer.valueOf(testplanId),
						Integer.valueOf(buildId), version, printWriters);
			}
		} catch (Exception e) {
			printMsg("Testlink update failed", printWriters);
		}
		// Any result other than PASS ends in an assertion error, so the method returns normally
		// only for PASS.
		Assert.assertTrue(result.equals(Result.PASS));
	}

	/**
	 * Returns the current system time in the format of yyyy-MM-dd_HH_mm_ss_SS
	 * 
	 * @return String
	 */
	public static String getSystemTimeWithMS() {
		Calendar cal = Calendar.getInstance();
		return (cal.get(Calendar.YEAR)) + "-"
				+ ((cal.get(Calendar.MONTH) + 1 < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MONTH) + 1))
						: String.valueOf(cal.get(Calendar.MONTH) + 1)) + "-"
				+ ((cal.get(Calendar.DAY_OF_MONTH) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.DAY_OF_MONTH))
						: cal.get(Calendar.DAY_OF_MONTH)) + "_"
				+ ((cal.get(Calendar.HOUR_OF_DAY) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.HOUR_OF_DAY))
						: cal.get(Calendar.HOUR_OF_DAY)) + "_"
				+ ((cal.get(Calendar.MINUTE) < 10) ? "0"
						+ String.valueOf((cal.get(Calendar.MINUTE)))
						: (cal.get(Calendar.MINUTE))) + "_"
				+ ((cal.get(Calendar.SECOND) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.SECOND))
						: (cal.get(Calendar.SECOND))) + "_"
				+ ((cal.get(Calendar.MILLISECOND) < 10) ? "0"
						+ String.valueOf(cal.get(Calendar.MILLISECOND))
						: (cal.get(Calendar.MILLISECOND)));
	}

	/**
	 * Returns HttpURLConnection for SSL
	 * 
	 * @param cmsIP
	 * @param userName
	 * @param pwd
	 * @param method
	 *            Ex: GET, POST
	 * @param url
	 *            - entry page appended after the port
	 * @return HttpURLConnection
	 * @throws Exception
	 */
	public static HttpURLConnection getSSLconnection(String cmsIP,
			String userName, String pwd, String method, String url)
			throws Exception {
		// Port 8443 is fixed and url follows the slash directly, so url should not start with '/'.
		// The connection is returned unopened, for the caller to send it.
		URL urlp = new URL("https://" + cmsIP + ":8443/" + url);
		String userPassword = userName + ":" + pwd;
		// The Basic credential is base64 of "userName:pwd", taken from getBytes() in the platform
		// default charset.
		String encoding = Base64.getEncoder().encodeToString(userPassword.getBytes());
		HttpURLConnection conn = (HttpURLConnection) urlp.openConnection();
		conn.setRequestProperty("Authorization", "Basic " + encoding);
		conn.setDoOutput(true);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Content-Type", "application/xml");
		return conn;
	}

	/**
	 * Converts DOM doc to xml string. Method is internally based on
	 * CableLabsOneDotOne
	 * 
	 * @param doc
	 *            , Document object in DOM
	 * @return string representation of <b>Document Element</b>
	 * @throws Exception
	 * @see CableLabsOneDotOne#xmlToString(Node)
	 */
	public static String docToString(Document doc) throws Exception {
		return CableLabsOneDotOne.xmlToString(doc.getDocumentElement());
	}

	/**
	 * Converts Node to xml string. Method is internally based on
	 * CableLabsOneDotOne
	 * 
	 * @param node
	 * @return
	 * @throws Exception
	 * @see CableLabsOneDotOne#xmlToString(Node)
	 */
	public static String nodeToString(Node node) throws Exception {
		return CableLabsOneDotOne.xmlToString(node);
	}

	/**
	 * Returns true if anyStr looks like a date such as 1/2/14 or 1-2-14
	 * 
	 * @param anyStr
	 * @return
	 */
	public static boolean isDate(String anyStr) {
		String REGEX;
		Matcher m;
		Pattern p;
		// 1/2/14
		REGEX = "\\d{1,2}/\\d{1,2}/\\d{2,4}";
		p = Pattern.compile(REGEX);
		m = p.matcher(anyStr);
		if (m.matches())
			return true;

		// 1-2-14
		REGEX = "\\d{1,2}-\\d{1,2}-\\d{2,4}";
		p = Pattern.compile(REGEX);
		m = p.matcher(anyStr);
		if (m.matches())
			return true;

		return false;

	}

	/**
	 * Returns true if anyStr starts with a boolean token
	 * 
	 * @param anyStr
	 * @return
	 */
	public static boolean isBoolean(String anyStr) {
		// Checks only the first token, ignoring case. "TRUE x" gives true and "" gives false.
		Scanner scanner = new Scanner(anyStr);
		boolean result = scanner.hasNextBoolean();
		scanner.close();
		return result;
	}

	/**
	 * Returns true if input is "true" (ignoring case); otherwise returns false
	 * 
	 * @param anyStr
	 * @return
	 */
	public static boolean isTrue(String anyStr) {
		boolean result;
		// Only "true", in any case, gives true: "True" gives true and "yes" gives false.
		if (anyStr.equalsIgnoreCase("true")) {
			result = true; // true remains true
		} else {
			result = false; // false remains false
		}
		return result;
	}

	public static boolean isNonFloatNumber(String anyStr) {
		boolean result;
		Scanner scanner = new Scanner(anyStr);
		// The US locale makes ',' grouping and '.' decimal, so "1,000" passes. Only the first
		// token is checked, so "12 abc" passes too.
		scanner.useLocale(Locale.US); // needed to treat , (comma) right
		if (scanner.hasNextLong() || scanner.hasNextInt()
				|| scanner.hasNextDouble() || scanner.hasNextBigDecimal()) {
			// hasNextFloat() is not included
			result = true;
			// Any '.' anywhere in the string rejects it, including in a later token.
			if (anyStr.indexOf(".") != -1)
				result = false; // if it contains . (including float), it's not
								// a non-float number
		} else
			result = false;
		scanner.close();
		return result;
	}

	/**
	 * Check if input string contains any of Long, Int, Double, BigDecimal, or
	 * Float. java.util.Scanner API doesn't support hasNextShort and
	 * hasNextByte here
	 * 
	 * @param anyStr
	 * @return
	 */
	public static boolean isNumber(String anyStr) {
		boolean result;
		// Uses the default locale, unlike isFloat and isNonFloatNumber, so whether "1,5" counts
		// depends on the JVM locale.
		Scanner scanner = new Scanner(anyStr);
		if (scanner.hasNextLong() || scanner.hasNextInt()
				|| scanner.hasNextDouble() || scanner.hasNextBigDecimal()
				|| scanner.hasNextFloat()) {
			result = true;
		} else
			result = false;
		scanner.close();
		return result;
	}

	/**
	 * Returns true if input string is a float number.
	 * 
	 * @param anyStr
	 * @return
	 */
	public static boolean isFloat(String anyStr) {
		boolean result = false;
		Scanner scanner = new Scanner(anyStr);
		scanner.useLocale(Locale.US); // needed to treat , (comma) right
		if (scanner.hasNextLong() || scanner.hasNextInt()
				|| scanner.hasNextDouble() || scanner.hasNextBigDecimal()) {
			// True only if the first token is numeric and the string has a '.'. For example, "1.0"
			// gives true and "3" gives false.
			if (anyStr.indexOf(".") != -1)
				result = true; // if it contains . (including float), it's a
								// float
		}
		scanner.close();
		return result;
	}

	/**
	 * Returns true if two float values are equal, taking into account round-off
	 * errors.
	 * 
	 * @param float1
	 * @param float2
	 * @return
	 */
	public static boolean isEqualFloat(String float1, String float2) {
		// Non-numeric input throws NumberFormatException. Values count as equal when they differ
		// by less than 1e-7.
		Float f1 = Float.valueOf(float1);
		Float f2 = Float.valueOf(float2);
		if (Math.abs(f1 - f2) < 0.0000001)
			return true;
		else
			return false;
	}

	public static boolean isArrayListAllEmpty(ArrayList<String> arrayList) {
		// Whitespace-only strings count as non-empty, so [" "] gives false.
		if (arrayList.size() == 0)
			return true; // arrayList is actually empty as well
		for (String v : arrayList)
			if (!StringUtils.isEmpty(v))
				return false; // if any value string in arrayList
								// is not empty, return false
		return true; // arrayList holds only empty strings
	}

	/**
	 * Pause for milliseconds
	 * 
	 * @param milliseconds
	 */
	public static void Sleep(long milliseconds) {
		try {
			// An interrupt is logged and swallowed, so the pause may end early and the interrupt
			// status is cleared.
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			printStackTrace(e);
		}
	}

	/**
	 * Parse tab separated table text file. Ignores lines starting with #
	 * 
	 * @param fileName
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<ArrayList<String>> getTable(String fileName)
			throws Exception {
		File f = new File(fileName);
		FileReader fileReader = new FileReader(f);
		BufferedReader br = new BufferedReader(fileReader);

		String strLine;
		ArrayList<ArrayList<String>> table = new ArrayList<ArrayList<String>>();
		while ((strLine = br.readLine()) != null) {
			// Skips lines starting with '#' and lines holding only spaces, tabs or nothing.
			if (!strLine.startsWith("#") && !strLine.isEmpty()
					&& !strLine.matches("^[ \t\n]*$"))
				table.add(new ArrayList<String>(Arrays.asList(strLine
						.split("\t"))));
		}
		fileReader.close();
		br.close();

		return table;
	}

	/**
	 * Checks whether the file's existence matches the "present" attribute of
	 * the data file node
	 * 
	 * @param dataFileNode
	 * @param absolutePath
	 * @return boolean
	 */
	public static boolean isFileAvailable(Node dataFileNode, String absolutePath)
			throws Exception {
		// Boolean.parseBoolean gives true only for "true" in any case, so any other present value
		// means the file is expected to be absent. The method returns true whenever expectation
		// and disk agree, including both absent.
		boolean DTDExpected = Boolean.parseBoolean(Iteration.getValueByXpath(
				dataFileNode, "./@present"));
		boolean actualDTDExistence = new File(absolutePath).exists();
		if (DTDExpected == actualDTDExistence)
			return true;
		else
			return false;

	}

	/**
	 * Renames the file
	 * 
	 * @param inputFile
	 * @param outputFile
	 * @throws Exception
	 */
	public static void renameFile(String inputFile, String outputFile)
			throws Exception {
		File oldfile = new File(inputFile);
		File newfile = new File(outputFile);
		if (!oldfile.renameTo(newfile))
			throw new IOException("Could not rename " + inputFile + " to "
					+ outputFile);
	}

	/**
	 * checks for the context in a file and returns true if the context is
	 * available
	 * 
	 * @param stbIp
	 * @param context
	 * @param filepath
	 * @return boolean
	 */
	public static boolean isContextAvail(String stbIp, String context,
			String filepath) throws Exception {
		boolean isContentAvail = false;
		// The path is "//" + stbIp + filepath, so filepath should start with a separator.
		FileInputStream fstream = new FileInputStream("//" + stbIp + filepath);
		DataInputStream in = new DataInputStream(fstream);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String strLine;
		// Plain substring match; stops at the first matching line.
		try {
			while ((strLine = br.readLine()) != null) {
				if (strLine.contains(context)) {
					isContentAvail = true;
					break;
				}
			}
		} finally {
			br.close();
		}
		return isContentAvail;
	}

	/**
	 * Generates UNC path on Windows; returns path unchanged elsewhere
	 * 
	 * @param stbIp
	 * @param path
	 * @return String
	 */
	public static String getUNCPath(String stbIp, String path) {
		// On Windows the result is two separators, the host and then the path. Elsewhere stbIp is
		// ignored.
		String tmpPath = System.getProperty("os.name").contains("Windows") ? File.separator
				+ File.separator + stbIp + path
				: path;
		return tmpPath;
	}

	/**
	 * @param valueDescription
	 * @param actual
	 * @param expected
	 * @param xtraIdentifier
	 * @param ignoreMap
	 * @param resultHolder
	 * @param p
	 * @return
	 */
	public static boolean doAssertion(String valueDescription, Object actual,
			Object expected, String xtraIdentifier,
			HashMap<String, String> ignoreMap, ResultHolder resultHolder,
			PrintWriter p) {
		return doAssertion(valueDescription, actual, expected, xtraIdentifier,
				ignoreMap, resultHolder, p, false);
	}

	public static boolean doAssertion(String valueDescription, Object actual,
			Object expected, String xtraIdentifier,
			HashMap<String, String> ignoreMap, ResultHolder resultHolder,
			PrintWriter p, boolean printFailuresOnly) {
		String longDescription;
		boolean result;

		// A match logs only when printFailuresOnly is false. A mismatch with no known bug id sets
		// FAIL. A mismatch with a known bug id sets REPORTED and is still counted as a false
		// result.
		result = doAssertion(actual, expected);
		if (result) {
			if (!printFailuresOnly)
				printMsg(valueDescription + " is " + actual + " as expected", p);
			result = true;
		} else {
			// The lookup key has no "--", unlike the longDescription printed below.
			String bugId = getReportedBugId(valueDescription, xtraIdentifier,
					ignoreMap);
			String failureMessage = null;
			if (bugId == null) {
				resultHolder.setValue(Result.FAIL);
				failureMessage = " ,testResult = FAIL";
			} else {
				// The holder may already be FAIL or worse, and REPORTED would then be a better
				// result, which setValue refuses. The refusal is swallowed so the worse result
				// stays.
				try {
					resultHolder.setValue(Result.REPORTED);
				} catch (RuntimeException e) {
				}
				longDescription = xtraIdentifier + "--" + valueDescription;
				printMsg(longDescription + " is already reported as bug #"
						+ bugId + ", issue IGNORED", p);
				failureMessage = " ,testResult = REPORTED";
			}
			printMsg(valueDescription + " is " + actual + " expected "
					+ expected + failureMessage, p);
			result = false;
		}
		return result;
	}

	/**
	 * Looks for existing entries of bug ids corresponding to given values.
	 * ignoreMap does not have entry for All Iterations, entry has iteration id
	 * as key.
	 * 
	 * @param valueDescription
	 *            - key for hashmap to fetch bug id.
	 * @param xtraIdentifier
	 *            - Prefix which would be prepended to valueDescription before
	 *            looking into hashmap
	 * @param ignoreMap
	 *            - HashMap which holds the known bug ids
	 */
	public static String getReportedBugId(String valueDescription,
			String xtraIdentifier, HashMap<String, String> ignoreMap) {

		if (ignoreMap == null)
			return null;

		// Key is xtraIdentifier and valueDescription joined with no separator, then trimmed. This
		// matches the iterationId + pattern keys built in getIgnoreMap.
		String longDescription = xtraIdentifier + valueDescription;
		return ignoreMap.get(longDescription.trim());
	}

	/**
	 * Returns true if actual and expected values are equal. Does not throw
	 * AssertionError
	 * 
	 * @param actual
	 * @param expected
	 * @return
	 */
	public static boolean doAssertion(Object actual, Object expected) {
		try {
			// assertEquals uses equals, so two nulls count as equal, while Integer 1 and Long 1 do
			// not.
			Assert.assertEquals(actual, expected);
		} catch (AssertionError e) {
			return false;
		}
		return true;
	}

	/**
	 * Invokes method .start()
	 * 
	 * @param execType
	 * @param resultHolder
	 * @param iterationNumber
	 * @param testLink
	 * @param p
	 * @throws Exception
	 */
	public static void startExecution(IExecutable execType,
			ResultHolder resultHolder, int iterationNumber,
			TestLinkAPI testLink, PrintWriter p) throws Exception {

		// An exception from start() lowers the result to ABORTED, or to FAILABORTED when the
		// holder already holds FAIL. The exception is logged, not rethrown.
		try {
			execType.start();
		} catch (Exception e) {
			resultHolder
					.setValue(resultHolder.equals(Result.FAIL) ? Result.FAILABORTED
							: Result.ABORTED);
			printStackTrace(e, p);
		} finally {
			// The finally block turns the final result into the outcome. FAIL throws
			// AssertionError, and ABORTED or FAILABORTED throw Exception. Only PASS with a
			// non-null testLink updates TestLink. REPORTED returns normally with no update.
			printMsg("Iteration #" + iterationNumber + " Agenda result:"
					+ resultHolder.getValue(), p);
			if (resultHolder.equals(Result.FAIL))
				throw new AssertionError(
						"One or more test case scenarios failed");
			else if (resultHolder.equals(Result.ABORTED)
					|| resultHolder.equals(Result.FAILABORTED))
				throw new Exception("Execution was aborted");
			else if (resultHolder.equals(Result.PASS) && testLink != null) {
				// A failed TestLink update is logged only, so a passing iteration still returns
				// normally.
				try {
					TestLinkAPI.updateTestLink(testLink.getTestCaseId(),
							testLink.getTestPlanId(), testLink.getBuildId(),
							testLink.getVersion(), p);
				} catch (Exception e) {
					printMsg("\nCould not update TestLink, TC id="
							+ testLink.getTestCaseId() + " version="
							+ testLink.getVersion() + " testplanId="
							+ testLink.getTestPlanId() + " buildId="
							+ testLink.getBuildId(), p);
					printStackTrace(e, p);
				}
			}
		}
	}

	public static void startExecution(IExecutable execType,
			ResultHolder resultHolder, int iterationCount, PrintWriter p)
			throws Exception {
		startExecution(execType, resultHolder, iterationCount, null, p);
	}

	public static void startExecution(IExecutable execType,
			ResultHolder resultHolder, PrintWriter p) throws Exception {
		startExecution(execType, resultHolder, 0, null, p);
	}

	/**
	 * Reads mapFile to create HashMap for known issues
	 * 
	 * @param mappingFileLocation
	 * @return
	 */
	public static HashMap<String, String> getIgnoreMap(String mappingFileLocation) {
		HashMap<String, String> ignoreMap = new HashMap<String, String>();
		Document doc;
		try {
			// On a parse failure this returns an empty map, not null. Lookups then find no bug and
			// every mismatch counts as FAIL.
			doc = CableLabsOneDotOne.parseFile(mappingFileLocation);
		} catch (Exception e) {
			e.printStackTrace();
			return ignoreMap; // empty map
		}

		// Each pattern maps to the id of its parent (the iteration) and of its grandparent (the
		// bug). The key is iterationId + pattern text and the value is the bug id. A repeated key
		// keeps the last bug id read.
		Iteration issues = new Iteration(doc
				.getElementsByTagName("knownIssues").item(0));
		NodeList patternEls = issues.getNodeListByXpath(".//pattern");

		for (int i = 0; i < patternEls.getLength(); i++) {
			String bugId = Iteration.getValueByXpath(patternEls.item(i)
					.getParentNode().getParentNode(), "./@id");
			String iterationId = Iteration.getValueByXpath(patternEls.item(i)
					.getParentNode(), "./@id");
			String pattern = Iteration.getValueByXpath(patternEls.item(i), ".");
			ignoreMap.put(iterationId + pattern, bugId);
		}

		return ignoreMap;
	}

	/**
	 * Return filePath string for current system
	 * 
	 * @param filePath
	 * @return String.
	 */
	public static String filePathHandler(String filePath) {
		// Only separators change. "a/b" becomes "a\b" on Windows and stays "a/b" elsewhere.
		return FilenameUtils.separatorsToSystem(filePath);
	}

	/**
	 * Returns true if File's last modified time is greater than previous time
	 * given in the argument
	 * 
	 * @param file
	 *            File
	 * @param previousTimeStamp
	 *            Previous Time Stamp
	 * @return boolean
	 */
	public static boolean isFileUpdated(File file, long previousTimeStamp) {
		// lastModified is 0 for a missing file, so a missing file never counts as updated when
		// previousTimeStamp is non-negative.
		long timeStamp = file.lastModified();
		if (timeStamp > previousTimeStamp) {
			return true;
		}
		return false;
	}
}
