// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the engine's HTTP cache,
// one file for each URL under the app's cache directory.
package dolphin.webkit;

import java.io.File;
import java.util.Map;

public class CacheManager {

    static File getCacheFileBaseDir() {
        return new File(DolphinWebkit.getWorkingContext().getCacheDir(), "webviewCache");
    }

    /** The cached copy of url, or null when the cache has none. */
    static CacheManager$CacheResult getCacheFile(String url, long postIdentifier, Map headers) {
        String localPath = localPath(url);
        return new File(getCacheFileBaseDir(), localPath).exists()
                ? new CacheManager$CacheResult(localPath) : null;
    }

    static String localPath(String url) {
        return Integer.toHexString(url.hashCode());
    }
}
