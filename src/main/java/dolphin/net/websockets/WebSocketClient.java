/*
 * WebSocket transport driven from native code. Construction parses the URL and starts a thread
 * that opens a non-blocking channel to the host and port, then runs a selector loop. Each pass of
 * the loop drains queued outgoing buffers, reads incoming bytes into a reused buffer and posts
 * copies to the webcore thread. Open, message and close events reach native code through that
 * thread. send, close and the loop share the thread, selector, queue and closed flag. closelock
 * serializes close()'s wakeup against the loop clearing the selector.
 */
package dolphin.net.websockets;

import dolphin.util.Log;
import dolphin.webkit.JWebCoreJavaBridge;
import dolphin.webkit.annotation.CalledByJNI;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@CalledByJNI
class WebSocketClient implements Runnable {
    private static final boolean DEBUG = false;

    public static final int DEFAULT_PORT = 80;
    /**
     * Capacity of the receive buffer. Each read delivers at most this many bytes, so a 600-byte
     * arrival reaches nativeOnMessage as 256, 256 and 88 bytes.
     */
    public static int RCVBUF = 256;

    private URI mUri;
    private Thread thread;
    private SocketChannel client = null;
    private Selector selector = null;
    private BlockingQueue outQueue;
    private final Lock closelock = new ReentrantLock();

    @CalledByJNI
    private int mNativeClass;
    /**
     * Running count of queued bytes not yet written. It is raised on enqueue and lowered by each
     * write.
     */
    private AtomicLong bufferQueueTotalAmount = new AtomicLong(0);

    private volatile boolean connectionClosed = false;

    @CalledByJNI
    private WebSocketClient(String url) {
        // If URI parsing fails, the exception is logged and connect is never reached, so no thread
        // starts.
        super();
        try {
            mUri = new URI(url);

            this.outQueue = new LinkedBlockingQueue<ByteBuffer>();

            connect();
        } catch (Exception e) {
            Log.w("WebSocketClient", e);
        }
    }

    private void channelWrite(ByteBuffer buf) throws InterruptedException {
        // Counts the remaining bytes before enqueueing, so the total covers the buffer while it
        // waits. A 10-byte send written as 6 then 4 bytes returns the total to 0.
        bufferQueueTotalAmount.addAndGet(buf.remaining());
        outQueue.put(buf);
    }

    @CalledByJNI
    private void close() {
        // Wakes the selector so the loop's blocked select returns, then ends the connection. The
        // selector is read under closelock because the loop clears it under the same lock.
        if (thread != null) {
            thread.interrupt();

            closelock.lock();
            try {
                if (this.selector != null && this.selector.isOpen()) {
                    this.selector.wakeup();
                }
            } catch (Exception e) {

            } finally {
                closelock.unlock();
            }

            thread = null;
        }

        closeConnection();
    }

    private synchronized void closeConnection() {
        // The flag plus synchronization means nativeOnClose is posted at most once, whichever
        // thread closes first.
        if (!connectionClosed) {
            connectionClosed = true;

            JWebCoreJavaBridge.performTaskOnWebcoreThread(new Runnable() {
                public void run() {
                    try {
                        nativeOnClose();
                    } catch (Exception e) {
                    }
                }
            });

            // client is still null if close runs before tryToConnect has opened the channel.
            if (client != null) {
                try {
                    client.close();
                } catch (NullPointerException e) {
                    Log.e("WebSocketClient", "A strange NullPointerException.");
                } catch (IOException e) {
                }
            }
        }
    }

    private void connect() {
        // connect may start only one thread per client.
        if (thread != null) {
            throw new IllegalStateException("already/still connected");
        }

        thread = new Thread(this);
        thread.start();
    }

    private void finishConnect() throws IOException {
        // Completes a pending non-blocking connect. Re-registering with OP_READ replaces the
        // OP_CONNECT interest on the same selector.
        if (client.isConnectionPending()) {
            client.finishConnect();
        }

        client.register(selector, SelectionKey.OP_READ);

        JWebCoreJavaBridge.performTaskOnWebcoreThread(new Runnable() {
            public void run() {
                try {
                    nativeOnOpen();
                } catch (Exception e) {
                }
            }
        });
    }

    private void flush() throws IOException {
        ByteBuffer queueHead = (ByteBuffer) this.outQueue.peek();
        while (queueHead != null) {
            // A write may transfer only part of the head buffer. The counter drops by the bytes
            // actually sent, and the same buffer is retried until it is drained. The method
            // returns only once the queue is empty.
            int write = client.write(queueHead);
            bufferQueueTotalAmount.addAndGet(-write);

            if (queueHead.remaining() <= 0) {
                // Buffer's all transferred, remove this from queue.
                this.outQueue.poll();
                queueHead = (ByteBuffer) this.outQueue.peek();
            }
        }
    }

    private int getPort() {
        int port = mUri.getPort();
        return port == -1 ? DEFAULT_PORT : port;
    }

    private boolean isClosed() {
        return connectionClosed;
    }

    final native void nativeOnClose();

    private native void nativeOnError();

    final native void nativeOnMessage(byte[] bufs, int length);

    private native void nativeOnOpen();

    private void onError(AssertionError e) {
        close();
    }

    private void onError(Exception e) {
        close();
    }

    private void onReceiveData(ByteBuffer bb) {
        // bb will be cleared in every round, so we need to make a deep copy of it.
        final int limit = bb.limit();
        // After the flip in read, limit equals the bytes read and the data starts at index 0 of
        // the heap array. A 100-byte read yields a 100-byte copy.
        final byte[] bs = new byte[limit];
        System.arraycopy(bb.array(), 0, bs, 0, limit);

        JWebCoreJavaBridge.performTaskOnWebcoreThread(new Runnable() {
            public void run() {
                try {
                    nativeOnMessage(bs, limit);
                } catch (Exception e) {
                }
            }
        });
    }

    private boolean read(ByteBuffer bb) throws IOException {
        // clear then flip leaves position 0 and limit equal to the bytes read. -1 means end of
        // stream and closes the connection. Both -1 and 0 return false, so nothing is delivered.
        bb.clear();
        int bytesRead = client.read(bb);

        bb.flip();

        if (bytesRead == -1) {
            close();
        } else if (bytesRead != 0) {
            return true;
        }
        return false;
    }

    @CalledByJNI
    private void send(byte[] data) throws InterruptedException {
        channelWrite(ByteBuffer.wrap(data));

        // selector is null before tryToConnect and after shutdown, in which case the buffer just
        // waits in the queue. Otherwise the wakeup breaks a blocked select so the next pass
        // flushes it.
        if (this.selector != null) {
            this.selector.wakeup();
        }
    }

    private void tryToConnect(InetSocketAddress remote) throws IOException {
        this.client = SocketChannel.open();
        this.client.configureBlocking(false);
        this.client.connect(remote);

        this.selector = Selector.open();
        this.client.register(selector, SelectionKey.OP_CONNECT);
    }

    /**
     * Closes the connection when the object is collected, ignoring any error.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            close();
        }
        catch (Exception e) {
            // Do nothing.
        }
    }

    protected final void interruptableRun() {
        try {
            // Any failure to open or register the channel closes the client and ends the thread
            // before the loop starts.
            tryToConnect(new InetSocketAddress(mUri.getHost(), getPort()));
        } catch (AssertionError e) {
            onError(e);
            return;
        } catch (Exception e) {
            onError(e);
            return;
        }

        // create temp byte buffer here so that we do not need to create
        // this buffer again and again,
        // This should work as we reuse this, and this method is on a single
        // run thread.

        ByteBuffer bb = ByteBuffer.allocate(RCVBUF);
        try {
            while (!isClosed()) {
                // interrupted() also clears the flag. close() marks the connection closed so the
                // loop exits after this pass, and its wakeup keeps the select below from blocking.
                if (Thread.interrupted()) {
                    close();
                }
                flush();
                selector.select(); // wait for incoming event
                Iterator iterator = selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    SelectionKey key = (SelectionKey) iterator.next();
                    // The selected-key set is not cleared by the selector. Removing the key here
                    // stops it from being handled again on the next select.
                    iterator.remove();
                    if (key.isReadable() && read(bb)) {
                        onReceiveData(bb);
                    }
                    // The validity check skips the remaining work when read hit end of stream and
                    // closed the channel, cancelling its key.
                    if (key.isValid()) {
                        if (key.isWritable()) {
                            flush();
                        }
                        if (key.isConnectable()) {
                            try {
                                finishConnect();
                            } catch (Exception e) {
                                close();
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            onError(e);
        } catch (RuntimeException e) {
            onError(e);
        }

        try {
            selector.close();
        } catch (IOException e) {
            onError(e);
        }

        // Taking closelock here keeps a concurrent close() from waking the selector while this
        // reference is being cleared.
        closelock.lock();
        selector = null;
        closelock.unlock();

        try {
            client.close();
        } catch (IOException e) {
            onError(e);
        }
        client = null;
    }

    public void run() {
        // connect already stores the thread. This branch covers run being invoked some other way,
        // and the field is cleared when the loop ends.
        if (thread == null) {
            thread = Thread.currentThread();
        }
        interruptableRun();
        thread = null;
    }
}
