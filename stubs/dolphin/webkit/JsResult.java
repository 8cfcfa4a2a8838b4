// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the answer to a page's
// alert or confirm dialog. There is no script engine: the answer is logged and kept.
package dolphin.webkit;

import android.util.Log;

public class JsResult {

    private Boolean mResult;

    public final void confirm() {
        answer(true);
    }

    public final void cancel() {
        answer(false);
    }

    void answer(boolean result) {
        mResult = result;
        Log.d("JsResult", "page dialog answered " + result);
    }

    /** The answer the page got: true confirmed, false cancelled, null not yet answered. */
    public Boolean getResult() {
        return mResult;
    }
}
