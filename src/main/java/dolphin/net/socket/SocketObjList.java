/*
 * Keeps a first-in, first-out queue of SocketObj wrappers for one endpoint, guarded by the list's
 * own monitor. Callers append with add and take from the front with pickOneIfAvailable, which
 * closes and drops dead entries as it goes.
 */
package dolphin.net.socket;

import dolphin.util.Log;

import java.util.LinkedList;

class SocketObjList {
    final SocketPool pool;

    /**
     * Used as a queue. Entries are appended at the tail and removed from the head, so the oldest
     * pooled socket is tried first.
     */
    private final LinkedList mSocketObjList;

    public SocketObjList(SocketPool pool) {
        this.pool = pool;
        mSocketObjList = new LinkedList();
    }

    /**
     * Always returns true. Duplicates are not checked, so a wrapper added twice is queued twice.
     */
    public boolean add(SocketObj socketObj) {
        synchronized(this) {
            mSocketObjList.addLast(socketObj);
        }
        return true;
    }

    public SocketObj pickOneIfAvailable() {
        synchronized(this) {
            // Each pass removes the head, and an unavailable wrapper is closed and not put back.
            // With [dead, live, live], the call closes the dead one, returns the first live one
            // and leaves one entry. Returns null once the queue is empty.
            while (mSocketObjList.size() > 0) {
                SocketObj socketObj = (SocketObj)mSocketObjList.removeFirst();

                if (true == socketObj.isAvailable()) {
                    return socketObj;
                }
                else {
                    String hostName = socketObj.getSocket().getInetAddress().getHostName();
                    int port = socketObj.getSocket().getPort();

                    Log.d("SocketPool", "[SocketObj::pickOneIfAvailable] close un-available socket for InetAddress(" + hostName + ":" + port + ")");

                    // Close this socket.
                    socketObj.close();
                }
            }
            return null;
        }
    }
}
