/*
 * Drives the shared SocketPool against a loopback ServerSocket. It checks that a live socket put
 * back is handed out again for the same host and port. A socket closed after it was put back is
 * replaced by a new connection. Each new connect also feeds NetworkObservatory's predicted connect
 * time. A refused connection makes takeSocket return null.
 */
package dolphin.net.socket;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import dolphin.net.base.NetworkObservatory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketPoolTest {

    @Test
    public void poolReusesLiveSocketsDropsDeadOnesAndReportsConnectTimes() throws Exception {
        NetworkObservatory observatory = NetworkObservatory.getInstance();
        // Eight reports of 20000 push the prediction up high, so that one fast loopback connect
        // must lower it.
        for (int i = 0; i < 8; i++) {
            observatory.reportSocketConnectionTime(20000);
        }
        int predicted = observatory.getPredictedSocketConnectionTime();
        // A backlog of 10 lets the pool's connects finish without the test calling accept.
        try (ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            SocketPool pool = SocketPoolManager.getInstance().getSocketPool();

            Socket first = pool.takeSocket("localhost", server.getLocalPort());
            assertTrue(first.isConnected());
            // The loopback connect took far less than the 20 s average, which pulls it down.
            assertTrue(observatory.getPredictedSocketConnectionTime() < predicted);

            pool.putSocket(first);
            // Putting a live socket back and asking again for the same host and port returns the
            // very same object.
            assertSame(first, pool.takeSocket("localhost", server.getLocalPort()));

            pool.putSocket(first);
            // The socket is closed while it sits in the pool, so the pool must notice it is dead
            // when it is taken again.
            first.close();
            Socket second = pool.takeSocket("localhost", server.getLocalPort());
            assertNotSame(first, second);
            // The replacement is a fresh, open connection to the same server.
            assertTrue(second.isConnected() && !second.isClosed());
            second.close();
        }
    }

    @Test
    public void refusedConnectGivesNullAfterItsRetries() throws Exception {
        int port;
        // The port is bound and then released when the try block ends, so connects to it are
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        // After its retries fail, takeSocket gives null rather than throwing.
        assertNull(SocketPoolManager.getInstance().getSocketPool().takeSocket("localhost", port));
    }
}
