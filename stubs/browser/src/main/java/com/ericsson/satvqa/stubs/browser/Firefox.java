package com.ericsson.satvqa.stubs.browser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.jetty.http.HttpContext;
import org.openqa.jetty.http.SocketListener;
import org.openqa.jetty.jetty.Server;
import org.openqa.jetty.jetty.servlet.ServletHandler;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.Platform;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.htmlunit.HtmlUnitWebElement;
import org.openqa.selenium.remote.SessionId;
import org.openqa.selenium.remote.server.DefaultDriverSessions;
import org.openqa.selenium.remote.server.DriverFactory;
import org.openqa.selenium.remote.server.DriverServlet;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.WebResponse;
import com.gargoylesoftware.htmlunit.WebWindow;
import com.gargoylesoftware.htmlunit.html.HtmlElement;

import net.sourceforge.htmlunit.corejs.javascript.Scriptable;
import net.sourceforge.htmlunit.corejs.javascript.ScriptableObject;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

/**
 * Stand-in for the Firefox (3 to 5, with the WebDriver extension) that Selenium 2.0.0's
 * FirefoxDriver starts through the program named by the system property webdriver.firefox.bin
 * (the firefox script beside this module's pom). The driver starts it with the profile in the
 * environment variable XRE_PROFILE_PATH, whose user.js holds webdriver_firefox_port, and then
 * speaks the WebDriver JSON wire protocol to http://localhost:port/hub, as the extension would
 * serve it. Here Selenium's own DriverServlet serves it, and each new session is an HtmlUnitDriver
 * with JavaScript on. The program ends when its last session is deleted (the driver's quit) and
 * when the process that started it (argument -Dbrowser.parent, its pid) is gone.
 */
public class Firefox
{
    private static final Pattern PORT = Pattern.compile("user_pref\\(\"webdriver_firefox_port\",\\s*(\\d+)\\)");

    public static void main(String[] args) throws Exception
    {
        int port = readPort(new File(System.getenv("XRE_PROFILE_PATH"), "user.js"));
        SocketListener listener = new SocketListener();
        listener.setHost("127.0.0.1");
        listener.setPort(port);
        HttpContext context = new HttpContext();
        context.setContextPath("/");
        context.setAttribute(DriverServlet.SESSIONS_KEY, new Sessions());
        ServletHandler handler = new ServletHandler();
        handler.addServlet("WebDriver", "/hub/*", DriverServlet.class.getName());
        context.addHandler(handler);
        Server server = new Server();
        server.addListener(listener);
        server.addContext(context);
        server.start();
        watchParent(System.getProperty("browser.parent"));
    }

    static int readPort(File userJs) throws Exception
    {
        try (BufferedReader in = new BufferedReader(new FileReader(userJs)))
        {
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
                Matcher m = PORT.matcher(line);
                if (m.find())
                {
                    return Integer.parseInt(m.group(1));
                }
            }
        }
        throw new IllegalStateException("No webdriver_firefox_port in " + userJs);
    }

    /** Ends this program once the process with the given pid has ended. */
    private static void watchParent(String pid) throws InterruptedException
    {
        if (pid == null || pid.isEmpty())
        {
            return;
        }
        File proc = new File("/proc/" + pid);
        while (proc.exists())
        {
            Thread.sleep(1000);
        }
        System.exit(0);
    }

    /**
     * HtmlUnit's client with window.open as Firefox does it: with no URL and the target _self,
     * _parent or _top, it only hands back that window (HtmlUnit 2.8 loads about:blank in it).
     * A fragment-only navigation (the same page with another #fragment, as a history token of
     * the portal) loads the page again with its new location, so that the page sees its new
     * location.hash on load; HtmlUnit 2.8 only rewrites the URL and the page never knows.
     * A loaded page tells its document.readyState, as Firefox 3.6 does.
     */
    static class Client extends WebClient
    {
        Client(BrowserVersion version)
        {
            super(version);
        }

        @Override
        public WebWindow openWindow(URL url, String windowName, WebWindow opener)
        {
            if (url == URL_ABOUT_BLANK && opener != null)
            {
                if ("_self".equals(windowName))
                {
                    return opener;
                }
                if ("_parent".equals(windowName))
                {
                    return opener.getParentWindow();
                }
                if ("_top".equals(windowName))
                {
                    return opener.getTopWindow();
                }
            }
            return super.openWindow(url, windowName, opener);
        }

        @Override
        public <P extends Page> P getPage(WebWindow window, WebRequest request) throws IOException
        {
            Page page = window.getEnclosedPage();
            URL url = request.getUrl();
            if (page != null && request.getHttpMethod() == HttpMethod.GET && url.getRef() != null)
            {
                WebRequest shown = page.getWebResponse().getWebRequest();
                if (url.sameFile(shown.getUrl()) && !url.getRef().equals(shown.getUrl().getRef()))
                {
                    // With the fragment already in place, HtmlUnit loads the page again.
                    shown.setUrl(url);
                }
            }
            return super.getPage(window, request);
        }

        /** A loaded page's document.readyState is "complete", as in Firefox 3.6 (HtmlUnit 2.8 gives it to IE only). */
        @Override
        public Page loadWebResponseInto(WebResponse response, WebWindow window) throws IOException
        {
            Page page = super.loadWebResponseInto(response, window);
            if (window.getEnclosedPage() instanceof HtmlPage && isJavaScriptEnabled())
            {
                ((HtmlPage) window.getEnclosedPage()).executeJavaScript("document.readyState = 'complete';");
            }
            return page;
        }
    }

    /**
     * An element whose attribute, when the page sets none of that name, is its DOM property of the
     * name (a number or non-empty text), as Firefox's WebDriver gives it (an option's text, which
     * Selenium's getSelectedLabel reads); HtmlUnitDriver gives null.
     */
    static class Element extends HtmlUnitWebElement
    {
        Element(HtmlUnitDriver driver, HtmlElement element)
        {
            super(driver, element);
        }

        @Override
        public String getAttribute(String name)
        {
            String value = super.getAttribute(name);
            if (value == null && getElement().getScriptObject() instanceof Scriptable)
            {
                Object property = ScriptableObject.getProperty((Scriptable) getElement().getScriptObject(), name);
                if (property instanceof Number || property instanceof CharSequence && property.toString().length() > 0)
                {
                    return String.valueOf(property);
                }
            }
            return value;
        }
    }

    /** The browser's sessions: every one an HtmlUnitDriver; the program ends with the last. */
    static class Sessions extends DefaultDriverSessions
    {
        Sessions()
        {
            super(Platform.getCurrent(), new DriverFactory()
            {
                public void registerDriver(Capabilities capabilities, Class<? extends WebDriver> implementation)
                {
                }

                public boolean hasMappingFor(Capabilities capabilities)
                {
                    return true;
                }

                public WebDriver newInstance(Capabilities capabilities)
                {
                    HtmlUnitDriver driver = new HtmlUnitDriver(BrowserVersion.FIREFOX_3_6)
                    {
                        @Override
                        protected WebClient newWebClient(BrowserVersion version)
                        {
                            return new Client(version);
                        }

                        @Override
                        protected WebElement newHtmlUnitWebElement(HtmlElement element)
                        {
                            return new Element(this, element);
                        }
                    };
                    driver.setJavascriptEnabled(true);
                    return driver;
                }
            });
        }

        @Override
        public void deleteSession(SessionId sessionId)
        {
            super.deleteSession(sessionId);
            if (getSessions().isEmpty())
            {
                // Ends after the reply to the delete has gone out.
                Thread exit = new Thread()
                {
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(500);
                        }
                        catch (InterruptedException e)
                        {
                        }
                        System.exit(0);
                    }
                };
                exit.start();
            }
        }
    }
}
