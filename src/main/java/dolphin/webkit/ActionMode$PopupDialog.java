/*
 * Shows an ActionMode's custom view in a panel-themed dialog pinned to the top of the screen and
 * stretched to full width, and reports back to the ActionMode when the dialog stops so its
 * callback learns the mode has ended. Whether the keyboard is shown and whether the window may
 * take focus follow the mode's input-method flag.
 */
package dolphin.webkit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/* package */class ActionMode$PopupDialog extends Dialog {

    final ActionMode mActionMode;

    public ActionMode$PopupDialog(ActionMode actionMode, Context context) {
        super(context, android.R.style.Theme_Panel);
        mActionMode = actionMode;
        // Touches outside must not dismiss the panel, because FLAG_NOT_TOUCH_MODAL in onCreate
        // passes them on to the windows behind it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL | Gravity.RIGHT | Gravity.LEFT);
        w.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        setContentView(mActionMode.mCustomView);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mActionMode.mNeedInputMethod) {
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            final int softInputFlags = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            w.setSoftInputMode(softInputFlags);
            // the popup never takes focus, so focus stays with the underlying view
            w.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActionMode.onDestroy();
    }
}
