// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a URL's copy in the
// cache.
package dolphin.webkit;

public class CacheManager$CacheResult {

    private final String mLocalPath;

    CacheManager$CacheResult(String localPath) {
        mLocalPath = localPath;
    }

    /** The file's path under CacheManager.getCacheFileBaseDir(). */
    public String getLocalPath() {
        return mLocalPath;
    }
}
