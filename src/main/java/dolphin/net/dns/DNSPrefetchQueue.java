package dolphin.net.dns;

import dolphin.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Resolves queued host names ahead of their requests, one at a time on a thread of its own, so
 * that the system's DNS cache holds them when the page asks.
 */
public class DNSPrefetchQueue {

    private static final String LOGTAG = "DNSPrefetchQueue";

    private static DNSPrefetchQueue sInstance;

    private final LinkedBlockingQueue<String> mHosts = new LinkedBlockingQueue<String>();

    private DNSPrefetchQueue() {
        Thread thread = new Thread(LOGTAG) {
            @Override
            public void run() {
                for (;;) {
                    String host;
                    try {
                        // Blocks until a host arrives. An interrupt ends the thread for good, and
                        // hosts queued after that are never resolved.
                        host = mHosts.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    try {
                        InetAddress.getAllByName(host);
                    } catch (UnknownHostException e) {
                        Log.d(LOGTAG, "can't resolve " + host);
                    }
                }
            }
        };
        // Daemon, so the endless loop does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized DNSPrefetchQueue getInstance() {
        if (sInstance == null) {
            sInstance = new DNSPrefetchQueue();
        }
        return sInstance;
    }

    /** A host already waiting is not queued twice. */
    public void queueHost(String host) {
        // Repeats are filtered only while a host is waiting; once it has been taken off the queue,
        // it can be queued again.
        if (!mHosts.contains(host)) {
            mHosts.offer(host);
        }
    }
}
