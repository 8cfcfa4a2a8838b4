/*
 * Fetches a page into the cache and then fetches the URLs found in its img src, script src and
 * link href attributes. start() looks the URL up through CacheManager; on a miss it issues a
 * low-priority GET and waits for onCacheSaved. A page loader (doFollow true) then parses the
 * cached file with HtmlCleaner. Each distinct network URL becomes a child loader with doFollow
 * false that shares the parent's current and pending lists. A child starts at once unless the
 * listener reports more than 300 loaders; otherwise it waits until another child's save calls
 * processPendingRequest.
 */
package dolphin.webkit;

import android.content.Context;

import dolphin.net.request.RequestPriority;
import dolphin.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.htmlcleaner.CleanerProperties;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

class ResourceLoader implements LoadListener$OnCacheSavedListener{

    private static final String LOGTAG = "ResourceLoader";

    /**
     * New children are queued when the count is above this value, and pending ones start while it
     * is below. At exactly 300, a new child still starts but the pending list is not drained.
     */
    private final static int MAX_OUTSTANDING_REQUESTS = 300;


    private Context mContext;
    private String mUrl;
    /**
     * True for the page loader, which parses what it fetches and cancels its children. False for
     * each child, which only fetches its URL and, once that URL is saved, drains the pending list.
     */
    private boolean mDoFollow;
    /**
     * Children already started. One list object is shared by the page loader and all its children.
     */
    private ArrayList mCurrentRequest;
    /**
     * Children waiting for the loader count to drop. The list is shared in the same way and
     * drained from the front, so children start in the order they were queued.
     */
    private ArrayList mPendingRequest;
    private WebSettingsClassic mSettings;
    /**
     * Set only when start() misses the cache and startLoadingResource returns a listener. It stays
     * null after a cache hit and after a synchronous load.
     */
    private LoadListener mLoadListener = null;

    /**
     * Delegates with doFollow true, which makes this a page loader.
     */
    public ResourceLoader(Context context, String url){
        this(context,url,true);
    }

    public ResourceLoader(Context context, String url, boolean doFollow){
        mContext = context;
        mDoFollow = doFollow;
        mUrl = url;
        mCurrentRequest = new ArrayList();
        mPendingRequest = new ArrayList();
        mSettings = new WebSettingsClassic(context, null);
    }

    /**
     * Only URLs that URLUtil.isNetworkUrl accepts are fetched; any other value is dropped without
     * logging.
     */
    private void downloadResource(String url){
        Log.d("PERF","[ResourceLoader.downloadResource]" + url);
        if (URLUtil.isNetworkUrl(url)){
            ResourceLoader rl = new ResourceLoader(mContext, url, false);
            // The child shares this loader's queues, so when it finishes it starts the children
            // queued here, and a cancel of this loader reaches them.
            rl.mPendingRequest = mPendingRequest;
            rl.mCurrentRequest = mCurrentRequest;

            // Queues the child when the count is above MAX_OUTSTANDING_REQUESTS. Otherwise it
            // starts the child now and records it so cancel() can reach it.
            if (mLoadListener.getNativeLoaderCount() > MAX_OUTSTANDING_REQUESTS) {
                mPendingRequest.add(rl);
            }else{
                rl.start();
                mCurrentRequest.add(rl);
            }
        }
    }

    /**
     * A missing file returns after a warning. A parse failure is logged and still reaches the
     * close below.
     */
    private void parsePage(String path){
        Log.d("PERF","[ResourceLoader.parsePage]" + path);
        FileInputStream cacheStream = null;
        try {
            cacheStream = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            Log.w(LOGTAG, "cache file not found: " + path);
            return;
        }

        HtmlCleaner cleaner = new HtmlCleaner();
        CleanerProperties props = cleaner.getProperties();
        props.setAllowHtmlInsideAttributes(true);
        props.setAllowMultiWordAttributes(true);
        props.setRecognizeUnicodeChars(true);
        props.setOmitComments(true);
        TagNode node;

        // Each row holds a tag name, then the attribute whose value is collected, then name/value
        // pairs read from index 2, 4 and so on.
        String[][] tagNames= {
                {"img","src"},
                {"script","src","type","text/javascript"},
                {"link","href","ref","stylesheet"}
        };

        try {
            node = cleaner.clean(cacheStream);
            List filteredSrcsSet = new ArrayList();

            for(int i = 0; i < tagNames.length; i++){
                TagNode[] nodes = node.getElementsByName(tagNames[i][0], true);
                for (TagNode n : nodes){
                    // the filter attributes are read but exclude no node
                    for (int j = 2; j < tagNames[i].length; j+=2){
                        n.getAttributeByName(tagNames[i][j]);
                    }
                    String attr = n.getAttributeByName(tagNames[i][1]);
                    filteredSrcsSet.add(attr);
                }
            }

            // remove duplicate
            HashSet hs = new HashSet(filteredSrcsSet);
            String sCurrent;
            // Downloads follow HashSet iteration order, not page order, and a page that lists a.js
            // twice yields one child for it.
            Iterator itHS = hs.iterator();
            while (itHS.hasNext()){
                sCurrent = (String)itHS.next();
                downloadResource(sCurrent);
            }
        } catch (IOException e) {
            Log.w(LOGTAG, "failed to parse cache file: " + path);
        }

        // Runs after success and after a parse failure alike, because the catch above does not
        // return.
        try {
            cacheStream.close();
        } catch (IOException e) {
            Log.e(LOGTAG, "failed to close cache file: " + path);
        }
    }

    /**
     * Called by a child when its save completes, so each finished child can start queued ones. It
     * does nothing when the queue is empty or the count is at or above 300.
     */
    private void processPendingRequest(){
        Log.d("PERF","[ResourceLoader.processPendingRequest]" );
        while(!mPendingRequest.isEmpty() &&
              mLoadListener.getNativeLoaderCount() < MAX_OUTSTANDING_REQUESTS) {
            // remove(0) takes the oldest entry, keeping first-queued, first-started order.
            ResourceLoader rl = (ResourceLoader) mPendingRequest.remove(0);
            rl.start();
            mCurrentRequest.add(rl);
        }
    }

    /**
     * Creates a LoadListener at RequestPriority.LOW, then either fails it at once or runs a
     * FrameLoader for it. When the count is above 300, error(-1, ...) receives the
     * too-many-requests text and the listener is still returned.
     */
    private LoadListener startLoadingResource(int loaderHandle, String url,
            String method, HashMap headers, byte[] postData,
            long postIdentifier, int cacheMode, boolean isMainFramePage,
            boolean userGesture, boolean synchronous, String username,
            String password) {
        Log.d("PERF","[ResourceLoader.startLoadingResource]" +  url);
        LoadListener loadListener =
                LoadListener.getLoadListener(mContext, null,
                        url, loaderHandle,
                        synchronous, false,
                        isMainFramePage, userGesture,
                        postIdentifier, username, password, RequestPriority.LOW);
        if (mLoadListener.getNativeLoaderCount() > MAX_OUTSTANDING_REQUESTS) {
            loadListener.error(-1,
                    WebKitResources.getString(R$string.httpErrorTooManyRequests));
        } else {
            FrameLoader loader = new FrameLoader(loadListener, mSettings,
                    method, null);
            loader.setHeaders(headers);
            loader.setPostData(postData);

            // conditional request headers override the requested cache mode
            if (headers.containsKey("If-Modified-Since")
                    || headers.containsKey("If-None-Match")) {
                cacheMode = 2;
            }
            loader.setCacheMode(cacheMode);

            if (!loader.executeLoad()) {
                Log.w(LOGTAG, "startLoadingResource fail");
            }
            // A synchronous load returns null, so start() registers no cache-saved callback for
            // it; start() always passes false here.
            if (synchronous) {
                loadListener = null;
            }
        }

        return loadListener;
    }

    /**
     * A page loader cancels every started child and then its own listener. A child cancels only
     * its own listener.
     */
    public void cancel(){
        if (mDoFollow) {
	        Iterator it = mCurrentRequest.iterator();
	        ResourceLoader rl;
	        while(it.hasNext()){
	            rl = (ResourceLoader) it.next();
	            rl.cancel();
	        }

	        if (mLoadListener != null) {
	            mLoadListener.cancel();
	        }
        } else{
            // it's resouceloder
            if (mLoadListener != null) {
                mLoadListener.cancel();
            }
        }
    }

    /**
     * A null result is logged and ignored. A child reacts to its save by draining the pending
     * list, and the page loader parses the saved file, the same step start() takes on a cache hit.
     */
    @Override
    public void onCacheSaved(CacheManager$CacheResult cacheRes){
        if (cacheRes == null){
            Log.e(LOGTAG, "onCacheSaved(): failed to download media file ");
            return;
        }

        if (mDoFollow == false){
            processPendingRequest();
        } else{

            File f = new File(CacheManager.getCacheFileBaseDir(),
                              cacheRes.getLocalPath());
            String path = f.getPath();
            parsePage(path);
        }
    }

    /**
     * The headers map passed to CacheManager.getCacheFile is reused for the request on a miss, so
     * any entries the lookup adds go out with the GET. If those include If-Modified-Since or
     * If-None-Match, startLoadingResource overrides the cache mode.
     */
    public void start(){
        Log.d("PERF","[ResourceLoader.start]" +mUrl);
        CacheManager$CacheResult cacheRes;
        HashMap headers = new HashMap();
        cacheRes = CacheManager.getCacheFile(mUrl, 0, headers);
        if(cacheRes != null){

            // A cache hit on a child ends here, with no fetch and no draining of the pending list.
            if (mDoFollow){
                File f = new File(CacheManager.getCacheFileBaseDir(),
                                  cacheRes.getLocalPath());
                String path = f.getPath();
                parsePage(path);
            }
        } else{
            // On a miss, the arguments ask for an asynchronous GET with no body or credentials and
            // cache mode 0, marked as main-frame and user-initiated.
            mLoadListener = startLoadingResource(0,
                mUrl,"GET",headers,null,0,0,true,true,false,null,null);
            if (mLoadListener != null){
                mLoadListener.setOnCacheSavedListener(this);
            }
        }
    }
}
