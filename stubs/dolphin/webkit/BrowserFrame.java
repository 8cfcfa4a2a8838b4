// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a page's frame. It has
// no native frame behind it (mNativeFrame stays 0) and no raw engine resources.
package dolphin.webkit;

import android.content.Context;

public class BrowserFrame {

    int mNativeFrame;

    BrowserFrame(Context context) {
    }

    void setForPreread(boolean forPreread) {
    }

    /** The stand-in ships none of the engine's raw resource files, so each id names none. */
    static String getRawResFilename(int id, Context context) {
        return "";
    }
}
