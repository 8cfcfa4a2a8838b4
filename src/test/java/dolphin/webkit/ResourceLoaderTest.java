/*
 * Checks that ResourceLoader fetches a page through the engine's loader and then the scripts,
 * stylesheets and images the page refers to. A local HttpServer answers every path with the same
 * HTML and records each requested path in a thread-safe set. The second test fakes a nearly full
 * loader count so that one resource has to wait, then reuses the first test to show that it still
 * gets fetched.
 */
package dolphin.webkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/** ResourceLoader fetches a page through the engine's loader, then what the page uses. */
@RunWith(RobolectricTestRunner.class)
public class ResourceLoaderTest {

    /**
     * Server threads add to this set while the test thread reads it, so it must allow concurrent
     * use.
     */
    private final Set<String> requested = new ConcurrentSkipListSet<>();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            // Every path gets this page: a script, a stylesheet, the same absolute image twice and
            // one relative image.
            byte[] body = ("<html><head><script type=\"text/javascript\" src=\"" + base
                    + "/a.js\"></script><link rel=\"stylesheet\" href=\"" + base
                    + "/a.css\"></head><body><img src=\"" + base + "/a.png\"><img src=\"" + base
                    + "/a.png\"><img src=\"relative.png\"></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // base is only set after start; the handler reads it when a request arrives, so the page
        // carries the real port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void fetchesThePageAndItsImagesScriptsAndStylesheets() throws Exception {
        // The engine's working context must be set before ResourceLoader starts.
        DolphinWebkit.init(RuntimeEnvironment.getApplication());
        new ResourceLoader(RuntimeEnvironment.getApplication(), base + "/page.html").start();
        // Waits for four distinct paths or about 5 seconds, idling the main looper so posted work
        // can move the loads on.
        for (int i = 0; i < 500 && requested.size() < 4; i++) {
            Thread.sleep(10);
            shadowMainLooper().idle();
        }
        // A short extra wait so that any further request would show up before the set is compared.
        Thread.sleep(100);
        shadowMainLooper().idle();
        // Exactly four paths: the relative image is never requested.
        assertEquals(Set.of("/page.html", "/a.js", "/a.css", "/a.png"), requested);
    }

    @Test
    public void startsTheResourcesQueuedOverTheLimitOnceLoadsFinish() throws Exception {
        // With 299 loads running, two of the page's three resources start and the third waits.
        Field count = LoadListener.class.getDeclaredField("sLoaderCount");
        count.setAccessible(true);
        // 299 running loads puts the limit within reach, so some of the page's resources have to
        // queue.
        count.setInt(null, 299);
        try {
            // All four paths still arrive because the queued resource starts once an earlier load
            // finishes.
            fetchesThePageAndItsImagesScriptsAndStylesheets();
        } finally {
            // Resets the count so later tests start with no loads running.
            count.setInt(null, 0);
        }
    }
}
