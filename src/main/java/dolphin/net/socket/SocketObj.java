/*
 * Wraps one pooled Socket together with the pool that owns it, so a list can check the socket's
 * state and discard it when it is dead. close() or setSocket(null) empties the wrapper, and
 * isAvailable then reports false. dump writes the endpoint and state flags to the debug log.
 */
package dolphin.net.socket;

import dolphin.util.Log;

import java.io.IOException;
import java.net.Socket;

class SocketObj {
    final SocketPool pool;

    private Socket mSocket = null;

    SocketObj(SocketPool pool) {
        this.pool = pool;
        mSocket = null;
    }

    SocketObj(SocketPool pool, Socket socket) {
        this.pool = pool;
        mSocket = socket;
    }

    /**
     * Closing errors are ignored, and the reference is cleared in finally, so the wrapper is empty
     * after this even if the close failed. A second call does nothing.
     */
    public void close() {
        try
        {
            if (null != mSocket) {
                mSocket.close();
            }
        }
        catch (IOException exception) { }
        finally {
            mSocket = null;
        }
    }

    /**
     * Logs host:port and four flags as 1 or 0. For example, a live connection prints KeepAlive:1,
     * isBound:1, isConnected:1, isClosed:0. Any throwable, including one from an empty wrapper, is
     * swallowed, so dump never throws.
     */
    public void dump() {
        try {
            String hostName = mSocket.getInetAddress().getHostName();
            int port = mSocket.getPort();

            boolean bKeepAlive = mSocket.getKeepAlive();
            boolean bIsBound = mSocket.isBound();
            boolean bIsConnected = mSocket.isConnected();
            boolean bIsClosed = mSocket.isClosed();

            Log.d("SocketPool", "[SocketObj::dump]" + "InetAddress(" + hostName + ":" + port + ")" +
                String.format("KeepAlive:%d, isBound:%d, isConnected:%d, isClosed:%d",
                              bKeepAlive ? 0x1 : 0x0,
                              bIsBound ? 0x1 : 0x0,
                              bIsConnected ? 0x1 : 0x0,
                              bIsClosed ? 0x1 : 0x0));
        }
        catch (Throwable t) {
        }
    }

    public Socket getSocket() {
        return mSocket;
    }

    /**
     * True only for a non-null socket that has connected and has not been closed locally. Socket
     * state does not reveal a peer that has dropped the connection.
     */
    public boolean isAvailable() {
        return null != mSocket && mSocket.isConnected() && (false == mSocket.isClosed());
    }

    public void setSocket(Socket socket) {
        mSocket = socket;
    }
}
