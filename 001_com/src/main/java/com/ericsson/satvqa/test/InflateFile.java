package com.ericsson.satvqa.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class InflateFile {

	public static void main(String args[]) throws Exception{
		InflateFile i = new InflateFile();
		i.startExecution();
	}

	/**
	 * Appends the whole source file to the target again and again until the target holds at least
	 * maxSize bytes (20,000,000,000).
	 */
	public void startExecution() throws Exception {
		String srcFileLocation = "//10.116.49.41/content/src";
		String fileLocation = "//10.116.49.41/content/blah";
		long maxSize = 20000000000L;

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
