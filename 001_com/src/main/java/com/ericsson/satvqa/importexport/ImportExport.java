package com.ericsson.satvqa.importexport;

/*
 * Can execute two classes: ImportSeries or ExportSeries
 * provide 3 args: 1 = class name, 2 = ipAddress 3 = directory for import or export
 * 
 */

public class ImportExport {
	/**
	 * args[0] selects the class case-insensitively, and any other value does nothing. Fewer than
	 * three arguments throws ArrayIndexOutOfBoundsException.
	 */
	public static void main(String args[]) {
		String className, ipAddress, dir;
		className = args[0];
		ipAddress = args[1];
		dir = args[2];
		if (className.equalsIgnoreCase("ExportSeries")) {
			new ExportSeries(ipAddress, dir);
		} else if (args[0].equalsIgnoreCase("ImportSeries")) {
			new ImportSeries(ipAddress, dir);
		}
	}
}
