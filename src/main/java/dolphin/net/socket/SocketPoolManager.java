/*
 * Process-wide holder of one plain SocketPool and one SslSocketPool, both built once when the
 * singleton is first requested.
 */
package dolphin.net.socket;

public class SocketPoolManager {

    private static SocketPoolManager sInstance = null;

    private SocketPool mSocketPool = null;
    private SslSocketPool mSslSocketPool = null;

    private SocketPoolManager() {
        mSocketPool = new SocketPool();
        mSslSocketPool = new SslSocketPool();
    }

    /**
     * Locking on the class makes concurrent first calls create a single instance. Later calls
     * return that same one.
     */
    public static SocketPoolManager getInstance() {
        synchronized (SocketPoolManager.class) {
            if (null == sInstance) {
                sInstance = new SocketPoolManager();
            }
            return sInstance;
        }
    }

    public SocketPool getSocketPool() {
        return mSocketPool;
    }

    public SslSocketPool getSslSocketPool() {
        return mSslSocketPool;
    }

}
