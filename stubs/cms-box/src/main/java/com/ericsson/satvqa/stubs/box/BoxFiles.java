package com.ericsson.satvqa.stubs.box;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Properties;

/**
 * The CMS box's files on this machine: installs the stand-in scripts and files at the paths the
 * suite's commands name, makes each box host's share root (/<host>, what the suite reaches as
 * //<host>) this machine's root, and starts the stand-in CMS as the box runs it. The CMS and the
 * PropagationDirector it started stop with the box program.
 */
public class BoxFiles
{
    static final String CMS = "/etc/init.d/cms";
    static final String PROPAGATION_DIRECTOR = "/usr/local/isa/scripts/PropagationDirector";

    private static Properties settings;

    static void start(Properties p) throws IOException, InterruptedException
    {
        settings = p;
        for (String host : p.getProperty("box.hosts").split(","))
        {
            Path share = Paths.get("/" + host);
            if (!Files.exists(share, LinkOption.NOFOLLOW_LINKS))
            {
                Files.createSymbolicLink(share, Paths.get("/"));
            }
        }
        // DBUtil takes the database host from the one /etc/hosts line with the alias dbserver.
        Path hosts = Paths.get("/etc/hosts");
        if (!new String(Files.readAllBytes(hosts), StandardCharsets.UTF_8).matches("(?s)(.*\\s)?dbserver(\\s.*)?"))
        {
            Files.write(hosts, (p.getProperty("db.server") + " dbserver\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        }
        install("neptune-ds.xml", "/opt/sysavio/cms/jboss/server/standard/deploy/neptune-ds.xml");
        install("cms", CMS);
        install("PropagationDirector", PROPAGATION_DIRECTOR);
        install("contentclass.sh", p.getProperty("contentclass.bin") + "contentclass.sh");
        run(CMS, "start");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try
            {
                run(PROPAGATION_DIRECTOR, "stop");
                run(CMS, "stop");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }));
    }

    /**
     * Installs the class-path resource box/<resource> at path, each ${name} in it replaced by the
     * setting name. A script (a file starting with #!) is made executable.
     */
    public static void install(String resource, String path) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = BoxFiles.class.getResourceAsStream("/box/" + resource))
        {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;)
            {
                bytes.write(buf, 0, n);
            }
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        for (String name : settings.stringPropertyNames())
        {
            text = text.replace("${" + name + "}", settings.getProperty(name));
        }
        Path file = Paths.get(path);
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
        if (text.startsWith("#!"))
        {
            Files.setPosixFilePermissions(file, PosixFilePermissions.fromString("rwxr-xr-x"));
        }
    }

    /** Runs a command on the box (as the SSH server would) and waits for it; returns its output. */
    public static String run(String... command) throws IOException, InterruptedException
    {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .directory(new File("/")).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream())
        {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;)
            {
                out.write(buf, 0, n);
            }
        }
        process.waitFor();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
