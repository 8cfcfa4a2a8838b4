package dolphin.net.http;

import dolphin.net.socket.SocketPool;
import dolphin.net.socket.SocketPoolManager;
import dolphin.util.Log;

import java.net.Socket;
import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Opens connections to queued hosts ahead of their requests, one at a time on a thread of its own,
 * and leaves each in the socket pool for the request to take. The pool keeps plain sockets only,
 * so https hosts are not preconnected.
 */
public class ConnectionPreconnectQueue {

    private static final String LOGTAG = "ConnectionPreconnectQueue";

    private static ConnectionPreconnectQueue sInstance;

    private final LinkedBlockingQueue<String[]> mHosts = new LinkedBlockingQueue<String[]>();

    private ConnectionPreconnectQueue() {
        Thread thread = new Thread(LOGTAG) {
            @Override
            public void run() {
                for (;;) {
                    String[] host;
                    try {
                        // An interrupt ends the thread for good, and hosts queued after that are
                        // never preconnected.
                        host = mHosts.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    SocketPool pool = SocketPoolManager.getInstance().getSocketPool();
                    // The socket is put straight back so the later request can take it. Null means
                    // no socket could be had for this host and port.
                    Socket socket = pool.takeSocket(host[0], Integer.parseInt(host[1]));
                    if (socket == null) {
                        Log.d(LOGTAG, "can't preconnect " + host[0] + ":" + host[1]);
                    } else {
                        pool.putSocket(socket);
                    }
                }
            }
        };
        // Daemon, so the endless loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized ConnectionPreconnectQueue getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectionPreconnectQueue();
        }
        return sInstance;
    }

    /** url is a host name, or a URL whose host is taken. */
    public void queueHost(String url, int port, String protocol) {
        // Any other protocol, https included, is ignored; the case of the protocol does not
        // matter.
        if ("http".equalsIgnoreCase(protocol)) {
            String host = url.contains("://") ? URI.create(url).getHost() : url;
            // Duplicates are queued again. The port travels as text and is parsed back on the
            // thread.
            mHosts.offer(new String[] { host, String.valueOf(port) });
        }
    }
}
