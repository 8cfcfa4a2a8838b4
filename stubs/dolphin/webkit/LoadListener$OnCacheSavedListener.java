// Stand-in for the browser engine's core (see shared/engine-stand-in.md): hears that a load has
// been saved in the cache (null: it failed).
package dolphin.webkit;

interface LoadListener$OnCacheSavedListener {
    void onCacheSaved(CacheManager$CacheResult cacheResult);
}
