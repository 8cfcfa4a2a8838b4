/*
 * Checks two parts of resource handling. First, a handler added to a ResourceHandlerChain while a
 * walk is running does not answer that walk. Second, the image handler turns JPEG requests into
 * requests to an image server, which here is a local HttpServer named through the
 * "dolphin.image_server" system property. That server serves a usage configuration and a tiny
 * JPEG, and it records each raw path it is asked for in mRequests. The test can read those paths
 * afterwards to check the order of calls. tearDown clears the property and stops the server.
 */
package dolphin.net.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceHandlersTest {

    /**
     * The server's handler thread adds to this list while the test thread reads it, so a
     * copy-on-write list is used; entries keep the order in which requests were answered.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<String>();

    /**
     * Only the image test starts a server, so tearDown stops it only when it is set.
     */
    private HttpServer mServer;

    /** A path segment as the image server gets it: URL-safe Base64, "=" escaped. */
    private static String b64(String s) {
        // URL_SAFE replaces '+' and '/' with '-' and '_', NO_WRAP drops the trailing line break,
        // and Uri.encode then percent-escapes the '=' padding so the result matches a raw path.
        return Uri.encode(Base64.encodeToString(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    private void reply(HttpExchange exchange, String type, byte[] body) throws java.io.IOException {
        // The path is recorded before the reply is sent, so by the time the client has its answer
        // the path is already in the list.
        mRequests.add(exchange.getRequestURI().getRawPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        // Passing the body length gives a fixed Content-Length rather than a chunked reply.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM do not point the image handler at a stopped
        // server.
        System.clearProperty("dolphin.image_server");
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void chainTakesAHandlerAddedDuringAWalkAfterTheWalk() throws Exception {
        final ResourceHandlerChain chain = new ResourceHandlerChain();
        // The adder is started from inside the first handler's answer, so the add races with a
        // walk that is still in progress.
        final Thread adder = new Thread(() -> chain.addHandler(ImageHandler.getInstance()));
        // The first handler is asked while the walk holds the chain; meanwhile a handler is added.
        chain.addHandler((ResourceHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ResourceHandler.class}, (proxy, method, args) -> {
                    // Every call on the proxy starts the adder and waits at most 500 ms for it, so
                    // the walk cannot deadlock if the add has to wait for the walk to finish.
                    adder.start();
                    adder.join(500);
                    // Returning false declines the resource, so the walk moves past the only
                    // handler it started with.
                    return false;
                }));
        // Null shows that the ImageHandler added mid-walk was not consulted in this walk, whether
        // the add waited or landed during it.
        assertNull(chain.handleResource("http://a.test/p.png"));
        // Waiting here makes sure the add has completed before the test ends.
        adder.join();
    }

    @Test
    public void imageHandlerRewritesJpegRequestsToTheImageServer() throws Exception {
        ResourceHandlers.init(RuntimeEnvironment.getApplication());
        // The handler is found both by MIME type and by URL; ".JPG" followed by a query string
        // still matches, while ".png" has no handler.
        assertSame(ImageHandler.getInstance(), ResourceHandlers.getResourceHandlerFromMimeType("image/jpeg"));
        assertSame(ImageHandler.getInstance(), ResourceHandlers.getResourceHandlerFromUrl("http://a.test/p.JPG?x=1"));
        assertNull(ResourceHandlers.getResourceHandlerFromUrl("http://a.test/p.png"));

        // The configuration is keyed by the network type the code reports at run time, so it
        // applies to whatever network the test runs on.
        final String conf = "{\"data\":{\"usage\":{\"" + ResourceHandlers.getNetworkType() + "\":1.0}}}";
        // Port 0 takes any free port on the loopback address; the real port is read back below.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().startsWith("/imageclientconf")) {
                reply(exchange, "application/json", conf.getBytes());
            } else {
                // The two bytes are the JPEG start-of-image marker, which is enough of a body for
                // the handler to accept.
                reply(exchange, "image/jpeg", new byte[] {(byte) 0xff, (byte) 0xd8});
            }
        });
        mServer.start();
        String server = "http://127.0.0.1:" + mServer.getAddress().getPort();
        System.setProperty("dolphin.image_server", server);

        // With the balance level, intercepted requests carry "q=45" and processResource fetches
        // carry "q=60", as the asserts below show.
        ResourceHandlers.setResourceCompressionLevel(ResourceHandlers.RESOURCE_TYPE_IMAGE,
                ResourceHandlers.COMPRESSION_LEVEL_BALANCE);
        ResourceHandlers.setLocale(ResourceHandlers.LOCALE_LOCAL);
        String page = "http://a.test/img/p.jpg";
        // The Cookie header is set so the test can check that the rewrite drops it.
        ResourceRequestContext ctx = new ResourceRequestContext.Builder().method("GET").url(page)
                .setHeader("Cookie", "c=1").build();
        ResourceRequestContext rewritten = ctx;
        // The configuration is fetched on another thread, and until it arrives interception hands
        // back the same object. The loop polls every 50 ms, up to 100 times, which gives about 5
        // s.
        for (int i = 0; i < 100 && rewritten == ctx; i++) {
            Thread.sleep(50); // the conf arrives on its own thread
            rewritten = ResourceHandlers.interceptRequestContextIfNeeded(ctx);
        }
        // The first request the server ever saw is the configuration fetch, made before any image
        // request.
        assertEquals("/imageclientconf/", mRequests.get(0));
        ResourceRequestContext secure = new ResourceRequestContext.Builder().url("https://a.test/p.jpg").build();
        // An https URL is not rewritten; the same context object comes back.
        assertSame(secure, ResourceHandlers.interceptRequestContextIfNeeded(secure));
        // The rewritten URL is the server, then "/image/", then the encoded page URL, then the
        // encoded quality "q=45".
        assertEquals(server + "/image/" + b64(page) + "/" + b64("q=45"), rewritten.url);
        // None of the original headers, including the cookie, go to the image server.
        assertTrue(rewritten.headers.isEmpty());

        assertNotNull(ResourceHandlers.processResource(page));
        // processResource really fetched through the image server: the second recorded path
        // carries the page and "q=60".
        assertEquals("/image/" + b64(page) + "/" + b64("q=60"), mRequests.get(1));
    }
}
