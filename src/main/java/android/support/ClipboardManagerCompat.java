/*
 * Gives one clipboard interface over two platform clipboards, reading text, writing text and
 * testing for content. getInstance picks the implementation once, by SDK level. Each subclass
 * casts the CLIPBOARD_SERVICE object to the matching clipboard class and forwards every call to it
 * unchanged.
 */
package android.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

public abstract class ClipboardManagerCompat {

    /**
     * Honeycomb and later get the android.content clipboard; older releases get the android.text
     * one, so callers never touch the version check.
     */
    public static ClipboardManagerCompat getInstance(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new ClipboardManagerV11(context);
        } else {
            return new BaseClipboardManager(context);
        }
    }

    public abstract CharSequence getText();

    public abstract boolean hasPrimaryClip();

    public abstract void setText(CharSequence text);

    /**
     * Pre-Honeycomb path; this clipboard only holds text, so every operation works on plain text.
     */
    static class BaseClipboardManager extends ClipboardManagerCompat {
        private android.text.ClipboardManager mClipboardManager;

        BaseClipboardManager(Context context) {
            mClipboardManager = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }

        public CharSequence getText() {
            return mClipboardManager.getText();
        }

        public boolean hasPrimaryClip() {
            // On this older clipboard, "has a primary clip" is answered by whether any text is
            // present.
            return mClipboardManager.hasText();
        }

        public void setText(CharSequence text) {
            mClipboardManager.setText(text);
        }

    }

    @SuppressLint("NewApi")
    static class ClipboardManagerV11 extends ClipboardManagerCompat {
        private android.content.ClipboardManager mClipboardManager;

        ClipboardManagerV11(Context context) {
            mClipboardManager = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
        }

        public CharSequence getText() {
            return mClipboardManager.getText();
        }

        public boolean hasPrimaryClip() {
            return mClipboardManager.hasPrimaryClip();
        }

        public void setText(CharSequence text) {
            mClipboardManager.setText(text);
        }

    }

}
