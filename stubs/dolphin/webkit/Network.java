// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the engine's link to the
// network, one for the process.
package dolphin.webkit;

import android.content.Context;

class Network {

    private static Network sNetwork;

    static synchronized Network getInstance(Context context) {
        if (sNetwork == null) {
            sNetwork = new Network();
        }
        return sNetwork;
    }
}
