package dolphin.net.socket;

import dolphin.net.base.NetworkObservatory;
import dolphin.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Pools plain sockets keyed by "host:port", each key holding a FIFO list of reusable connections.
 */
public class SocketPool {

    private static final int RETRY_SOCKET_LIMIT = 3;

    /**
     * Maps a "host:port" key to its SocketObjList. Hashtable synchronizes single calls, and
     * putSocket is synchronized, so two concurrent first puts for one key share one list.
     */
    private final Hashtable mSocketDb = new Hashtable();

    /**
     * It will put the Socket into the pool.
     * If the Socket is not available, then the Socket will be closed.
     * @param socket The socket which will be added to the pool
     * @return false if socket was null, otherwise true.
     */
    public synchronized boolean putSocket(Socket socket) {
        if (null == socket) {
            return false;
        }

        // The key comes from the resolved host name of the connected address, so it matches
        // takeSocket only when callers pass that same name, not an IP literal or an alias.
        String hostName = socket.getInetAddress().getHostName();
        int port = socket.getPort();

        // Example: host "example.com" and port 443 give the key "example.com:443".
        String key = String.format("%s:%s", hostName, port);
        SocketObj socketObj = new SocketObj(this, socket);

        // Only a connected, unclosed socket is pooled. Anything else is closed here, so the caller
        // must not use the socket after handing it in.
        if (true == socketObj.isAvailable()) {
            Log.d("SocketPool", "[SocketPool::putSocket] re-cycle Socket for InetAddress(" + hostName + ":" + port + ")");

            SocketObjList socketObjList = (SocketObjList)mSocketDb.get(key);
            if (null != socketObjList) {
                socketObjList.add(socketObj);
            } else {
                SocketObjList newSocketObjList = new SocketObjList(this);
                newSocketObjList.add(socketObj);
                mSocketDb.put(key, newSocketObjList);
            }
        }
        else {
            Log.d("SocketPool", "[SocketPool::putSocket] close Socket for InetAddress(" + hostName + ":" + port + ")");

            // Close this socket.
            socketObj.close();
        }
        // Returns true even when the socket was closed rather than pooled.
        return true;
    }

    /**
     * Returns a pooled socket for the given host and port, or connects a new one.
     * @param hostName The remote host
     * @param port The remote port
     * @return The socket, or null if no connection could be made.
     */
    public Socket takeSocket(String hostName, int port) {

        // Must build the key in the same "%s:%s" format as putSocket, or pooled sockets are never
        // found.
        String key = String.format("%s:%s", hostName, port);

        SocketObjList socketObjList = (SocketObjList)mSocketDb.get(key);
        SocketObj socketObj = null;

        if (null != socketObjList) {
            // Removes the socket from the list, so the caller owns it until it is put back.
            socketObj = socketObjList.pickOneIfAvailable();
        }

        if (null != socketObj) {
            Log.d("SocketPool", "[SocketPool::takeSocket] re-use Socket for InetAddress(" + hostName + ":" + port + ")");
            return socketObj.getSocket();
        }
        else {
            Log.d("SocketPool", "[SocketPool::takeSocket] create new Socket for InetAddress(" + hostName + ":" + port + ")");

            InetSocketAddress inetSocketAddress = null;
            try {
                inetSocketAddress = new InetSocketAddress(hostName, port);
            }
            catch (IllegalArgumentException exception) {
                Log.d("SocketPool", "[SocketPool::takeSocket] IllegalArgumentException @ new InetSocketAddress()");
                // Bad input such as a null host or a port outside 0..65535 yields null rather than
                // an exception.
                return null;
            }
            Socket socket = new Socket();

            // Try to connect to the server (but no more than three times).
            boolean bSocketError = true;

            // The loop stops on the first successful connect or after RETRY_SOCKET_LIMIT (3)
            // attempts.
            for (int i = 0; (true == bSocketError) && (i < RETRY_SOCKET_LIMIT); ++i) {
                // Generate a timeout value.
                int timeout = NetworkObservatory.getInstance().getPredictedSocketConnectionTime();

                // The timeout grows per attempt. With a predicted time of 500 ms the attempts wait
                // 500, 1000 and 2000 ms.
                if (1 == i) {
                    timeout = 2 * timeout;
                }
                else if (2 <= i) {
                    timeout = 4 * timeout;
                }

                long startTime = System.currentTimeMillis();

                try {
                    socket.connect(inetSocketAddress, timeout);
                    // Keep-alive is set only after a successful connect, and a failure here also
                    // counts as a failed attempt.
                    socket.setKeepAlive(true);
                    bSocketError = false;
                }
                catch (IOException exception) {
                    bSocketError = true;
                    // A failed connect closes the socket, so retry with a fresh one.
                    socket = new Socket();
                }
                finally {
                    long endTime = System.currentTimeMillis();
                    // Every attempt's elapsed time is reported, including failures and timeouts,
                    // which feeds back into later predictions.
                    NetworkObservatory.getInstance().reportSocketConnectionTime((int)(endTime - startTime));
                }
            }

            if (true == bSocketError) {
                Log.d("SocketPool", "[SocketPool::takeSocket] Null socket created.");
                socket = null;
            }
            else {
                Log.d("SocketPool", "[SocketPool::takeSocket] New socket created.");
            }
            return socket;
        }
    }
}
