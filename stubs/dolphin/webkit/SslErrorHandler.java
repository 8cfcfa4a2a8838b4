// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the answer to a page's
// certificate error; proceed reads the page over the untrusted certificate, cancel drops it.
package dolphin.webkit;

import android.util.Log;

public class SslErrorHandler {

    private final Runnable mProceed;

    SslErrorHandler(Runnable proceed) {
        mProceed = proceed;
    }

    public void proceed() {
        Log.d("SslErrorHandler", "proceed");
        mProceed.run();
    }

    public void cancel() {
        Log.d("SslErrorHandler", "cancel");
    }
}
