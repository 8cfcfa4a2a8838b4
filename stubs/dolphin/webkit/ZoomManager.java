// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the page's zoom. The
// stand-in shows the page at its default scale and zooms only within its range; a double tap is
// logged.
package dolphin.webkit;

import android.util.Log;

class ZoomManager {

    private static final String LOGTAG = "ZoomManager";

    private float mDefaultScale = 1.0f;
    private float mActualScale = 1.0f;
    private float mMinZoomScale = 1.0f;
    private float mMaxZoomScale = 1.0f;

    boolean canZoomIn() {
        return mActualScale < mMaxZoomScale;
    }

    boolean canZoomOut() {
        return mActualScale > mMinZoomScale;
    }

    float getMinZoomScale() {
        return mMinZoomScale;
    }

    float getReadingLevelScale() {
        return Math.max(mDefaultScale, mMinZoomScale);
    }

    float getScale() {
        return mActualScale;
    }

    void handleDoubleTap(float x, float y) {
        Log.d(LOGTAG, "double tap at " + x + "," + y);
    }

    void updateDefaultZoomDensity(float density) {
        mDefaultScale = density;
    }

    void updateZoomRange(WebViewCore$ViewState viewState, int viewWidth, int contentWidth) {
        Log.d(LOGTAG, "zoom range for view width " + viewWidth + ", content " + contentWidth);
    }
}
