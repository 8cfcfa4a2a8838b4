/*
 * Drives the package's WebSocketClient against a plain loopback ServerSocket. A Robolectric shadow
 * replaces the client's native callbacks, and each callback pushes an event string onto a shared
 * queue for the test to poll. Bytes pass between client and peer as they are, so the peer reads
 * and writes raw bytes on its socket. The client class and its members are reached by reflection,
 * and creating a client is what connects it. The tests cover a normal exchange, a server that
 * closes at once, and a reset that must also release the client's selector.
 */
package dolphin.net.websockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebSocketClientTest.EngineSide.class)
public class WebSocketClientTest {

    /**
     * This is static because the shadow's callbacks run on the client's threads while the test
     * polls the queue from its own thread.
     */
    static final BlockingQueue<String> sEvents = new LinkedBlockingQueue<String>();

    /** The engine's native callbacks, as the engine would receive them on its WebCore thread. */
    @Implements(className = "dolphin.net.websockets.WebSocketClient", isInAndroidSdk = false)
    public static class EngineSide {
        private static void record(String event) {
            // Events from any thread not named "WebViewCoreThread" get a suffix, so a plain "open"
            // also proves the callback ran on that thread.
            sEvents.add(Thread.currentThread().getName().equals("WebViewCoreThread")
                    ? event : event + " off the WebCore thread");
        }

        @Implementation
        protected void nativeOnOpen() {
            record("open");
        }

        @Implementation
        protected void nativeOnMessage(byte[] bufs, int length) {
            // Only the first length bytes of the buffer belong to the message.
            record("message " + new String(bufs, 0, length));
        }

        @Implementation
        protected void nativeOnClose() {
            record("close");
        }
    }

    private static Object call(Object client, String name, Object... args) throws Exception {
        // This picks the first declared method with the right name and argument count; argument
        // types are not checked.
        for (Method m : client.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(client, args);
            }
        }
        // Reached when no declared method matches both the name and the argument count.
        throw new NoSuchMethodException(name);
    }

    /** Makes a client as the engine does (its constructor connects). */
    private static Object open(ServerSocket server) throws Exception {
        // Clearing the queue keeps events left by an earlier test from being taken as this
        // client's events.
        sEvents.clear();
        Constructor<?> ctor = Class.forName("dolphin.net.websockets.WebSocketClient")
                .getDeclaredConstructor(String.class);
        ctor.setAccessible(true);
        // The constructor connects to this URL, so the server must already be listening.
        return ctor.newInstance("ws://127.0.0.1:" + server.getLocalPort() + "/chat");
    }

    @Test
    public void opensSendsReceivesAndCloses() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Object client = open(server);
            // The server's backlog lets the client connect before accept is called.
            Socket peer = server.accept();
            peer.setSoTimeout(5000);
            // poll returns null after 5 s, so a missing callback fails here instead of hanging the
            // test.
            assertEquals("open", sEvents.poll(5, TimeUnit.SECONDS));

            call(client, "send", (Object) "hello".getBytes());
            byte[] buf = new byte[5];
            InputStream in = peer.getInputStream();
            // A single read may return fewer bytes than asked, so the loop reads until all 5 bytes
            // of "hello" are in.
            for (int n = 0; n < 5;) {
                n += in.read(buf, n, 5 - n);
            }
            assertEquals("hello", new String(buf));

            peer.getOutputStream().write("world".getBytes());
            // The raw bytes written by the peer arrive as one message callback.
            assertEquals("message world", sEvents.poll(5, TimeUnit.SECONDS));

            call(client, "close");
            assertEquals("close", sEvents.poll(5, TimeUnit.SECONDS));
            // After close the peer reads end of stream (-1), so the client really shut its socket.
            assertEquals(-1, in.read());
            peer.close();
        }
    }

    @Test
    public void serverHangUpClosesTheConnection() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            open(server);
            // The server accepts and closes at once, so the client should report an open followed
            // by a close.
            server.accept().close();
            assertEquals("open", sEvents.poll(5, TimeUnit.SECONDS));
            assertEquals("close", sEvents.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void serverResetClosesTheConnectionAndItsSelector() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            Object client = open(server);
            Socket peer = server.accept();
            assertEquals("open", sEvents.poll(5, TimeUnit.SECONDS));
            // A linger time of zero makes close send a reset rather than a normal shutdown.
            peer.setSoLinger(true, 0);
            peer.close();
            assertEquals("close", sEvents.poll(5, TimeUnit.SECONDS));
            Field selector = client.getClass().getDeclaredField("selector");
            selector.setAccessible(true);
            // The selector may be released after the close callback has fired, so this polls every
            // 50 ms, up to 100 times, which gives about 5 s.
            for (int i = 0; i < 100 && selector.get(client) != null; i++) {
                Thread.sleep(50);
            }
            assertNull(selector.get(client));
        }
    }
}
