package com.ericsson.satvqa.stubs.box;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.kex.KeyExchangeFactory;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

/**
 * Stand-in for the CMS box's SSH server: listens on port ssh.port of each of box.hosts, takes a
 * password login for each user of ssh.users with ssh.password, and runs each command it is sent
 * through /bin/sh -c as this program's user (root), as the box's sshd does. It speaks what the
 * suite's SSH client (trilead build222) needs: diffie-hellman-group14-sha1 is added to the key
 * exchanges, and the host key is RSA (ssh-rsa, aes-ctr and hmac-sha1 are among the defaults).
 */
public class BoxSsh
{
    static void start(Properties settings) throws IOException
    {
        final List<String> users = Arrays.asList(settings.getProperty("ssh.users").split(","));
        final String password = settings.getProperty("ssh.password");
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost(settings.getProperty("box.hosts"));
        server.setPort(Integer.parseInt(settings.getProperty("ssh.port")));
        List<KeyExchangeFactory> kex = new ArrayList<KeyExchangeFactory>(server.getKeyExchangeFactories());
        kex.add(ServerBuilder.DH2KEX.apply(BuiltinDHFactories.dhg14));
        server.setKeyExchangeFactories(kex);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm(KeyUtils.RSA_ALGORITHM);
        server.setKeyPairProvider(hostKey);
        server.setPasswordAuthenticator((user, pw, session) -> users.contains(user) && password.equals(pw));
        server.setCommandFactory((channel, command) -> new ShellCommand(command));
        // Like the box's sshd, an idle login stays open (Test7 waits on its connection for a file).
        CoreModuleProperties.IDLE_TIMEOUT.set(server, Duration.ZERO);
        server.start();
    }

    /**
     * One command of an exec request. The client may close the session right after exec
     * (RemoteCmds.runProcess does): the command then keeps running, its output is read and dropped.
     */
    static class ShellCommand implements Command
    {
        private final String command;
        private InputStream in;
        private OutputStream out;
        private OutputStream err;
        private ExitCallback exit;

        ShellCommand(String command)
        {
            this.command = command;
        }

        public void setInputStream(InputStream in)
        {
            this.in = in;
        }

        public void setOutputStream(OutputStream out)
        {
            this.out = out;
        }

        public void setErrorStream(OutputStream err)
        {
            this.err = err;
        }

        public void setExitCallback(ExitCallback exit)
        {
            this.exit = exit;
        }

        public void start(ChannelSession channel, Environment env) throws IOException
        {
            final Process process = new ProcessBuilder("/bin/sh", "-c", command)
                .directory(new File(System.getProperty("user.home"))).start();
            pump(in, process.getOutputStream(), true);
            final Thread stdout = pump(process.getInputStream(), out, false);
            final Thread stderr = pump(process.getErrorStream(), err, false);
            Thread waiter = new Thread(() -> {
                try
                {
                    int status = process.waitFor();
                    stdout.join();
                    stderr.join();
                    exit.onExit(status);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            });
            waiter.setDaemon(true);
            waiter.start();
        }

        /** Leaves the process running: a closed session does not end the command. */
        public void destroy(ChannelSession channel)
        {
        }

        /**
         * Copies from to to until from ends. Once to fails (the session is gone) the rest is read
         * and dropped, so the command is never blocked on a full pipe.
         */
        private static Thread pump(final InputStream from, final OutputStream to, final boolean closeTo)
        {
            Thread t = new Thread(() -> {
                byte[] buf = new byte[8192];
                boolean open = true;
                try
                {
                    for (int n; (n = from.read(buf)) != -1;)
                    {
                        if (open)
                        {
                            try
                            {
                                to.write(buf, 0, n);
                                to.flush();
                            }
                            catch (IOException e)
                            {
                                open = false;
                            }
                        }
                    }
                    if (closeTo)
                    {
                        to.close();
                    }
                }
                catch (IOException e)
                {
                    // the stream was closed under us: nothing more to copy
                }
            });
            t.setDaemon(true);
            t.start();
            return t;
        }
    }
}
