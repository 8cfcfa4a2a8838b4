/*
 * Posts Java tasks to one shared HandlerThread, which is started on first use, so every task runs
 * on that same thread in turn.
 */
package dolphin.webkit;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs Java tasks on the webcore thread, where the engine's callbacks belong.
 */
public final class JWebCoreJavaBridge {

    private static Handler sWebCoreHandler;

    /**
     * Synchronized so that two first calls at once still start only one thread. The thread is
     * never quit, so the cached handler stays usable.
     */
    private static synchronized Handler getWebCoreHandler() {
        if (sWebCoreHandler == null) {
            HandlerThread thread = new HandlerThread("WebViewCoreThread");
            thread.start();
            sWebCoreHandler = new Handler(thread.getLooper());
        }
        return sWebCoreHandler;
    }

    public static void performTaskOnWebcoreThread(Runnable task) {
        getWebCoreHandler().post(task);
    }
}
