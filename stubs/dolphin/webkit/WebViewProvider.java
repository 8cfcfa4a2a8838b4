// Stand-in for the browser engine's core (see shared/engine-stand-in.md): what a WebView's
// provider offers to the views that show it.
package dolphin.webkit;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface WebViewProvider {

    ViewDelegate getViewDelegate();

    interface ViewDelegate {
        boolean dispatchKeyEvent(KeyEvent event);

        boolean onTouchEvent(MotionEvent event);
    }
}
