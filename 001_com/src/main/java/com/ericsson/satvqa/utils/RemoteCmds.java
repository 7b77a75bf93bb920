/*
 * Runs shell commands on a remote host over SSH with the Trilead library. connect opens one
 * Connection and authenticates it with a password. runCommand and runProcess each open a new
 * Session on that connection, and disconnect closes it. connect must succeed before any other
 * call, because conn starts as null. The session, buffer and stream fields are overwritten by each
 * command, so one instance should run one command at a time. main uses these steps to start a
 * script on the box named in DataMapping.xml.
 */
package com.ericsson.satvqa.utils;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.Session;
import com.trilead.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class RemoteCmds {
	Connection conn;
	Session sess;
	StringBuilder sb;
	String command;
	InputStream stdout;
	InputStream stderr;
	BufferedReader stdoutReader;
	BufferedReader stderrReader;

	public void connect(String ipAddress, String userName, String password) {
		try {
			/* Create a connection instance */
			conn = new Connection(ipAddress);

			/* Now connect */
			conn.connect();

			/* Authenticate. */

			boolean isAuthenticated = conn.authenticateWithPassword(userName, password);

			// A rejected password becomes an IOException, so it reaches the same handler as a
			// connection failure.
			if (isAuthenticated == false) {
				throw new IOException("Authentication failed.");
			}
		} catch (IOException e) {
			e.printStackTrace(System.err);
			// Ends the whole JVM with status 2 instead of returning, so callers never see a failed
			// connect.
			System.exit(2);
		}
	}

	public String runCommand(String cmd){

		try {
			sess = conn.openSession();

			sess.execCommand(cmd);	   		 

			sb = new StringBuilder();
			String line;
			String lineSep = System.getProperty("line.separator");
			
			// StreamGobbler buffers each stream in the background, so reading all of stdout before
			// stderr does not stall when the remote side writes a lot to stderr.
			stdout = new StreamGobbler(sess.getStdout());
			stderr = new StreamGobbler(sess.getStderr());

			stdoutReader = new BufferedReader(new InputStreamReader(stdout));
			stderrReader = new BufferedReader(new InputStreamReader(stderr));

			// The result is all stdout lines followed by the stderr lines, each prefixed "Error: "
			// and ended with the local separator. For example, stdout "a" and stderr "b" give "a",
			// newline, "Error: b", newline.
			while ((line = stdoutReader.readLine()) != null) {
				sb.append(line + lineSep);
			}
			while ((line = stderrReader.readLine()) != null) {
				line = "Error: " + line;
	    		  System.out.println(line);
				sb.append(line + lineSep);
			}

			sess.close();
			stdoutReader.close();
			stderrReader.close();
			stdout.close();
			stderr.close();

		} catch (IOException e) {
			e.printStackTrace(System.err);
			if (sess != null) {
				sess.close();
			}

			// On I/O failure the exception text is returned in place of output, so the caller gets
			// a string in both cases.
			return e.toString();
		}

		return sb.toString();
	}

	public void runProcess(String cmd){

		try {
			sess = conn.openSession();
			// No output is read and no exit status is awaited before the session is closed.
			sess.execCommand(cmd);	   		 
			sess.close();

		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
 
	}


	public void disconnect(){

		conn.close();

	}

	public static void main(String[] args){
		
		  RemoteCmds command = new RemoteCmds();
		  // The box and its password come from the settings (DataMapping.xml in the working directory).
		  HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		  command.connect(parameters.get("ip"), "root", parameters.get("sshPassword"));
		  // With "2>&1 > /dev/null" the shell points stderr at the session's stdout first and only
		  // then discards stdout.
		  command.runProcess("cd /usr/local/isa/scripts/ && ./PropagationDirector start 2>&1 > /dev/null");
		  command.disconnect();
		  System.out.println("done");
		
	}

}
