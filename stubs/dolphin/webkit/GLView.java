// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the surface that the
// engine draws the page on with GL. The stand-in draws nothing on it.
package dolphin.webkit;

import android.content.Context;
import android.view.SurfaceView;

public class GLView extends SurfaceView {

    public GLView(Context context) {
        super(context);
    }
}
