/*
 * Runs shell commands on a remote host over SSH with password login. connect must be called first:
 * it opens the shared Connection that every later call reuses. runCommand and runProcess each open
 * a new Session on it. runCommand returns the command's standard output and prints its error
 * output, while runProcess discards all output. disconnect closes the connection, and main chains
 * these steps for one command run as root.
 */
import com.ericsson.satvqa.utils.Util;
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
	/**
	 * Set only by connect, so any other method called before it fails on a null connection.
	 */
	Connection conn;
	/**
	 * The session, builder, streams and readers are instance fields reassigned on every call, so
	 * each call overwrites the previous call's references.
	 */
	Session sess;
	StringBuilder sb;
	String command;
	InputStream stdout;
	InputStream stderr;
	BufferedReader stdoutReader;
	BufferedReader stderrReader;

	public void connect(String ipAddress, String userName, String password) {
		try {
			conn = new Connection(ipAddress);
			conn.connect();
			boolean isAuthenticated = conn.authenticateWithPassword(userName,
					password);

			if (isAuthenticated == false)
				throw new IOException("Authentication failed.");

		} catch (IOException e) {
			e.printStackTrace(System.err);
			// Ends the whole JVM with status 2, so a failed login never returns to the caller.
			System.exit(2);
		}
	}

	public String runCommand(String cmd) {
		try {
			sess = conn.openSession();
			sess.execCommand(cmd);
			sb = new StringBuilder();
			String line;
			String lineSep = System.getProperty("line.separator");
			// StreamGobbler buffers each stream as it arrives, so reading all of stdout before
			// stderr does not stall the remote side.
			stdout = new StreamGobbler(sess.getStdout());
			stderr = new StreamGobbler(sess.getStderr());
			stdoutReader = new BufferedReader(new InputStreamReader(stdout));
			stderrReader = new BufferedReader(new InputStreamReader(stderr));

			while ((line = stdoutReader.readLine()) != null)
				sb.append(line + lineSep);

			while ((line = stderrReader.readLine()) != null)
				System.out.println("Error: " + line);

			sess.close();
			stdoutReader.close();
			stderrReader.close();
			stdout.close();
			stderr.close();

			return sb.toString();

		} catch (IOException e) {
			e.printStackTrace(System.err);
			if (sess != null)
				sess.close();
			try {
				if (stdoutReader != null)
					stdoutReader.close();
				if (stderrReader != null)
					stderrReader.close();
			} catch (IOException ignored) {
			}
			// On failure the exception text is returned in place of output, so callers cannot tell
			// the two apart by type.
			return e.toString();
		}
	}

	public void runProcess(String cmd) {
		try {
			sess = conn.openSession();
			sess.execCommand(cmd);
			sess.close();
			
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}

	public void disconnect() {
		conn.close();
	}

	public static void main(String[] args) {
		RemoteCmds command = new RemoteCmds();
		// The box and its password come from the settings (DataMapping.xml in the working directory).
		HashMap<String, String> parameters = Util.getParameters(new File("DataMapping.xml").getAbsolutePath());
		command.connect(parameters.get("ip"), "root", parameters.get("sshPassword"));
		command.runProcess("cd /usr/local/isa/scripts/ && ./PropagationDirector start 2>&1 > /dev/null");
		command.disconnect();
		System.out.println("done");
	}

}
