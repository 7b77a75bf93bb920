/*
 * Prints the base-64 form of a fixed number, most significant digit first, using a 64-character
 * alphabet. When the class loads, its static fields resolve the mapping file's path and then the
 * data file list.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.Util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Test6
{
	private static String mappingFileLocation = new File(
	"DataMapping.xml"
	).getAbsolutePath();

	/**
	 * Reads mappingFileLocation, which is already set because static fields initialise in textual
	 * order.
	 */
	private static List<String> dataFilePath = Util.getDataFileLocation(
		new Object()
		{
		},
		mappingFileLocation
	);

	public static void main(String[] args)
		throws ParserConfigurationException, SAXException, IOException
	{
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789$_";

		long id = 376011;
		
		// encode the id in base 64, most significant digit first
		String out = "";
		while (id > 0)
		{
			// For 376011 the remainders are 11, 51, 27, 1, which prints "BbzL"; an id of 0 prints
			// an empty string.
			long charpos = id % 64;
			id = id / 64;
			out = chars.charAt((int) charpos) + out;
		}
		System.out.println("GWT id: " + out);
		Random rand = new Random();
		rand.nextInt(1000);
	}

	public int findMax(int [] numbers)
    {
        // An empty array throws here.
        int max = numbers[0];
        for (int i=1;i<numbers.length;i++)
        	if (numbers[i]>max)
        		max=numbers[i];
        return max;
    }
}
