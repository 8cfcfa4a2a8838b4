// Stand-in for the browser engine's core (see shared/engine-stand-in.md): what the input
// dispatcher asks of the UI side.
package dolphin.webkit;

import android.content.Context;
import android.os.Looper;
import android.support.MotionEventCompat;

interface WebViewInputDispatcher$UiCallbacks {
    boolean allowLongPressWhenPreventDefault();

    boolean canPostClickQuickly();

    boolean canShowPopupZoomer();

    boolean canUpdateUiEvent(MotionEventCompat event);

    void clearPreviousHitTest();

    void dispatchUiEvent(MotionEventCompat event, int eventType, int flags);

    boolean dolphinZoomIn();

    Context getContext();

    Looper getUiLooper();

    boolean shouldInterceptTouchEvent(MotionEventCompat event);

    boolean showPopupZoomer();

    void showTapHighlight(boolean show);

    boolean webKitCanCaptureTouch(MotionEventCompat event);
}
