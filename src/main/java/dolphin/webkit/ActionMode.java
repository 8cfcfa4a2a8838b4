/*
 * Holds the custom view, context and keyboard need for a popup action bar, asks a callback on
 * start whether to open it, then shows it in an ActionMode$PopupDialog. finish dismisses the
 * dialog, whose stop calls onDestroy to tell the callback the mode ended. setContext must run
 * before start.
 */
package dolphin.webkit;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class ActionMode {

    private ActionMode$Callback mCallback;

    private Dialog mPopupWindow;

    View mCustomView;

    boolean mNeedInputMethod;

    final void onDestroy() {
        if (mCallback != null) {
            mCallback.onDestroyActionMode(this);
        }
    }

    private Context mContext;

    private void show() {
        if (mCallback != null) {
            // A mode that is already showing is left alone without asking the callback again;
            // onCreateActionMode runs before mCustomView is checked, so the callback may still
            // supply the view there.
            if ((mPopupWindow == null || !mPopupWindow.isShowing())
                    && mCallback.onCreateActionMode(this) && mCustomView != null) {
                mPopupWindow = new ActionMode$PopupDialog(this, mContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Show the dialog fullscreen on KitKat and later
                    mPopupWindow
                            .getWindow()
                            .setFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }

                // A failed show is only logged, leaving mPopupWindow set but not showing, so
                // isShowing returns false and a later start can try again.
                try {
                    mPopupWindow.show();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void finish() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCustomView(View view) {
        mCustomView = view;
    }

    public void setNeedInputMethod(boolean need) {
        mNeedInputMethod = need;
    }

    public void start(ActionMode$Callback callback) {
        mCallback = callback;
        show();
    }

}
