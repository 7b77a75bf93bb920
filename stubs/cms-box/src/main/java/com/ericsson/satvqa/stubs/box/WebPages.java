package com.ericsson.satvqa.stubs.box;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the CMS web pages the suite drives through the browser: HTTPS on box.host and
 * web.port, with a certificate made at start (keytool of the running Java). /portal/ is the
 * portal: a login form (user name, password, Log In) checked against cms.userName and
 * cms.password, and once logged in (a session cookie) the portal heading, the Home menu item and
 * Log Out. Plain HTML with the class names and roles the suite's locators look for. Other pages
 * are added to server() by the parts that need them; user(exchange) tells who is logged in.
 * <p>
 * History tokens: the portal at /portal/#token shows the view of that token. The page at /portal/
 * reads location.hash as it loads and replaces itself with /portal/view/token (the token's part
 * after '?' becomes the query); the browser stand-in loads /portal/ again on a fragment-only open,
 * as the real portal sees every change of token. Views are added with addView(token, view) by
 * the parts that serve them; Home is the home page, and an unknown token shows a page that says so.
 */
public class WebPages
{
    private static final String COOKIE = "JSESSIONID";
    private static final String TITLE = "WatchPoint";
    private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private static final Map<String, View> views = new ConcurrentHashMap<String, View>();
    private static final SecureRandom random = new SecureRandom();
    private static HttpsServer server;

    public static void start(final Properties settings) throws Exception
    {
        char[] password = Long.toHexString(random.nextLong()).toCharArray();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers(settings.getProperty("box.host"), password), null, null);
        server = HttpsServer.create(new InetSocketAddress(settings.getProperty("box.host"),
                Integer.parseInt(settings.getProperty("web.port"))), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/portal", new HttpHandler()
        {
            public void handle(HttpExchange exchange)
            {
                try
                {
                    portal(exchange, settings);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static HttpsServer server()
    {
        return server;
    }

    /** The page of a history token of the portal, served to a logged-in user. */
    public interface View
    {
        /** Answers the exchange of /portal/view/token (GET, or a POST of the view's form). */
        void show(HttpExchange exchange) throws Exception;
    }

    /** Serves view at /portal/view/token, the page of the portal's history token. */
    public static void addView(String token, View view)
    {
        views.put(token, view);
    }

    /** The user logged in through the portal in the exchange's session, or null. */
    public static String user(HttpExchange exchange)
    {
        String id = sessionId(exchange);
        return id == null ? null : sessions.get(id);
    }

    static String sessionId(HttpExchange exchange)
    {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";"))
        {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals(COOKIE))
            {
                return pair[1];
            }
        }
        return null;
    }

    private static void portal(HttpExchange exchange, Properties settings) throws Exception
    {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        if (path.equals("/portal"))
        {
            redirect(exchange, "/portal/");
        }
        else if (post && path.equals("/portal/login"))
        {
            Map<String, String> form = form(exchange);
            if (settings.getProperty("cms.userName").equals(form.get("username"))
                    && settings.getProperty("cms.password").equals(form.get("password")))
            {
                String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(id, form.get("username"));
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; Secure");
                redirect(exchange, "/portal/");
            }
            else
            {
                send(exchange, 200, loginPage("<div class=\"gwt-Label error\">Invalid user name or password</div>"));
            }
        }
        else if (post && path.equals("/portal/logout"))
        {
            String id = sessionId(exchange);
            if (id != null)
            {
                sessions.remove(id);
            }
            redirect(exchange, "/portal/");
        }
        else if (path.equals("/portal/"))
        {
            send(exchange, 200, user(exchange) == null ? loginPage("") : page(homePage() + "<script type=\"text/javascript\">"
                    + "var token = location.hash.replace(/^#/, '');"
                    + "if (token) location.replace('/portal/view/' + encodeURI(decodeURI(token)));</script>"));
        }
        else if (path.startsWith("/portal/view/"))
        {
            String token = path.substring("/portal/view/".length());
            View view = views.get(token);
            if (user(exchange) == null)
            {
                redirect(exchange, "/portal/");
            }
            else if (view != null)
            {
                view.show(exchange);
            }
            else
            {
                send(exchange, 200, portalPage(token.equals("Home") ? ""
                        : "<div class=\"gwt-Label\">Unknown page: " + token.replace("<", "&lt;") + "</div>"));
            }
        }
        else
        {
            send(exchange, 404, page("<div>Not found: " + path.replace("<", "&lt;") + "</div>"));
        }
    }

    private static String loginPage(String message)
    {
        return page("<form method=\"post\" action=\"/portal/login\"><table>"
                + "<tr><td><div class=\"gwt-Label\">User Name</div></td><td><input type=\"text\" name=\"username\"/></td></tr>"
                + "<tr><td><div class=\"gwt-Label\">Password</div></td><td><input type=\"password\" name=\"password\"/></td></tr>"
                + "<tr><td></td><td><button type=\"submit\" class=\"gwt-Button\">Log In</button></td></tr>"
                + "</table>" + message + "</form>");
    }

    private static String homePage()
    {
        return "<div class=\"nwt-HeaderPanel-label\">Content Management System</div>"
                + "<form method=\"post\" action=\"/portal/logout\"><button type=\"submit\" class=\"gwt-Button\">Log Out</button></form>"
                + "<table role=\"menubar\"><tr><td role=\"menuitem\" class=\"gwt-MenuItem\">Home</td></tr></table>";
    }

    /** A page of the logged-in portal: its heading, Log Out and menu, then body. */
    public static String portalPage(String body)
    {
        return page(homePage() + body);
    }

    private static String page(String body)
    {
        return "<html><head><title>" + TITLE + "</title></head><body>" + body + "</body></html>";
    }

    /** The fields of a posted form (application/x-www-form-urlencoded). */
    public static Map<String, String> form(HttpExchange exchange) throws Exception
    {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        for (String field : body.split("&"))
        {
            String[] pair = field.split("=", 2);
            if (pair.length == 2)
            {
                form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer))
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void redirect(HttpExchange exchange, String location) throws Exception
    {
        exchange.getResponseHeaders().add("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    public static void send(HttpExchange exchange, int status, String html) throws Exception
    {
        byte[] bytes = html.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A new self-signed key for host, made with the keytool of the Java that runs the box. */
    private static KeyManager[] keyManagers(String host, char[] password) throws Exception
    {
        File file = File.createTempFile("cmsbox", ".p12");
        file.delete();
        file.deleteOnExit();
        String pass = new String(password);
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "cms", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + host, "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", pass, "-keypass", pass).redirectErrorStream(true).start();
        String output = new String(readAll(keytool.getInputStream()), "UTF-8");
        if (keytool.waitFor() != 0)
        {
            throw new IllegalStateException("keytool could not make the web pages' certificate: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file))
        {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        return factory.getKeyManagers();
    }
}
