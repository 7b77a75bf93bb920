package com.ericsson.satvqa.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InflateFile {

	/**
	 * Arguments: the source file, the target file and, optionally, the target size in bytes
	 * (20,000,000,000 when not given).
	 */
	public static void main(String args[]) throws Exception{
		InflateFile i = new InflateFile();
		i.startExecution(args[0], args[1], args.length > 2 ? Long.parseLong(args[2]) : 20000000000L);
	}

	/**
	 * Appends the whole source file to the target again and again until the target holds at least
	 * maxSize bytes.
	 */
	public void startExecution(String srcFileLocation, String fileLocation, long maxSize) throws Exception {

		File file = new File(fileLocation);

		long length = file.length();
		System.out.println(length + " bytes");

		InputStream in = new FileInputStream(srcFileLocation);
		File src = new File(srcFileLocation);
		// The whole source is held in memory, and the int cast limits it to under 2 GB. The loop
		// stops when the buffer is full or the stream ends.
		byte[] buffer = new byte[(int)src.length()];

		int numRead = 0;
		for (int offset = 0; offset < buffer.length
				&& (numRead=in.read(buffer, offset, buffer.length-offset)) >= 0;
				offset += numRead);

		System.out.println(buffer.length);
		in.close();

		OutputStream out = new FileOutputStream(file);

		// Size is checked only after a full write, so the file can exceed maxSize by up to one
		// source length.
		while(file.length() < maxSize){
			out.write(buffer);

			System.out.println(file.length() + " bytes");
		}
		out.close();

	}
}
