/*
 * Kills the CMS service process on a remote box once a marker file appears. It connects over SSH,
 * reads the process id from the status output, and polls the box's share for the file. It then
 * kills that id and prints the box's date. The instance methods are small helpers for subtracting
 * numeric strings, reading a file's first line and splitting a comma-separated line.
 */
package com.ericsson.satvqa.test;

import com.ericsson.satvqa.utils.RemoteCmds;
import com.ericsson.satvqa.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Test7
{
	private static RemoteCmds remote = new RemoteCmds();

	public static void main(String[] args)
	{
		// The box, its login and the marker file's path on the box come from the settings
		// (DataMapping.xml); the file is read through the box's share, //<ip><path>.
		HashMap<String, String> parameters = Util.getParameters( new File( "DataMapping.xml" ).getAbsolutePath() );
		String ip = parameters.get( "ip" );
		remote.connect( ip, parameters.get( "sshUsername" ), parameters.get( "sshPassword" ) );
		File f = new File( "//" + ip + parameters.get( "masterIdsFile" ) );
		String s = remote.runCommand(
			"echo SSH_PASSWORD | sudo -S /etc/init.d/cms status"
		);
		System.out.println(  s );
		// Assumes the pid starts at character 17 of the status output and ends at the first ')'.
		// If there is no ')', indexOf gives -1 and substring throws.
		String pid = s.substring( 17, s.indexOf( ")" ) );
		System.out.println( pid );
		// The kill waits for this loop, which checks every 5 seconds with no upper limit.
		while (!f.exists())
		{
			Util.Sleep( 5000 );
			System.out.println( "waiting..." );
		}
		s = remote.runCommand( "echo SSH_PASSWORD | sudo -S kill -9 " + pid );
		System.out.println( s );
		System.out.println( remote.runCommand( "echo SSH_PASSWORD | date "  ) );
	}

    public String diff( String before, String after )
    {
        // Both strings must parse as long, else NumberFormatException; for "100" and "250" the
        // result is "150".
        long diff = Long.parseLong( after ) - Long.parseLong( before );
        return "" + diff;
    }

    public String readLine( String filename ) throws IOException
    {
    	FileInputStream fs = new FileInputStream( filename );
    	BufferedReader br = new BufferedReader( new InputStreamReader( fs ) );
    	try
    	{
    		// Returns null for an empty file; the finally block closes the reader on both paths.
    		return br.readLine();
    	}
    	finally
    	{
    		br.close();
    	}
    }

    public void append( String line, String filename, ArrayList<Object> blah )
    {
    	String[] nodes = line.split( "," );
    	LinkedHashMap<String, String> nodeAverMap = new LinkedHashMap<String, String>();
    	for (String node : nodes)
		{
			// Empty fields from doubled or trailing commas are skipped; a repeated name keeps its
			// first position.
			if (node.length() > 0)
				nodeAverMap.put( node, null );
		}
    	
    }

}
