/*
 * Prints this class's name and the data file locations mapped to it in DataMapping.xml. It then
 * runs ipconfig through "cmd /c", which needs Windows, and echoes the command's standard output
 * line by line to the console.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class Test5 {
	
	private static String mappingFileLocation = new File( "DataMapping.xml" ).getAbsolutePath();
	/**
	 * The anonymous subclass's enclosing class is Test5, so the name here is "Test5".
	 */
	private static String className = new Object() {}.getClass().getEnclosingClass().getSimpleName();
	private static List<String> dataFilePath = Util.getDataFileLocation(className, mappingFileLocation);
	
	
	public static void main(String[] args) throws FileNotFoundException{
		
		Util.printMsg("className=" + className);
		Util.printMsg("dataFilePath" + dataFilePath);
		dos();
	}
	
	public static void dos(){

		try {

			String command[] = {
			        "cmd",
			        "/c",
			        "ipconfig"
			    };
			
			// Execute command
			Process p = Runtime.getRuntime().exec(command);

			// The command is waited for before its output is read and printed.
			p.waitFor();
			try (BufferedReader reader = 
					new BufferedReader(
					new InputStreamReader(p.getInputStream()))) {

				String line = reader.readLine();

				while (line != null) {
					System.out.println(line);
					line = reader.readLine();
				}
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
