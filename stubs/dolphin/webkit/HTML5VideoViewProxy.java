// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the page's HTML5 video.
// The stand-in plays none; each call is logged.
package dolphin.webkit;

import android.util.Log;

class HTML5VideoViewProxy {

    private static final String LOGTAG = "HTML5VideoViewProxy";

    void enterFullScreenVideo(int layerId, String url, int orientation) {
        Log.d(LOGTAG, "full screen video " + url);
    }

    void exitFullScreenVideo() {
        Log.d(LOGTAG, "leaves full screen video");
    }

    void setOrientation(int orientation) {
        Log.d(LOGTAG, "orientation " + orientation);
    }
}
