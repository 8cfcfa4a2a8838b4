/*
 * Presents several resource handlers as one, trying them in the order they were added. Every pass
 * over the list runs under one lock, so handlers added from other threads never interleave with
 * use. Each request context flows through every willing handler in turn, while a resource is
 * served only by the first handler that claims its URL. With no handlers the chain changes
 * nothing, serves nothing and supports no type.
 */
package dolphin.net.resource;

import dolphin.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/* package */final class ResourceHandlerChain implements ResourceHandler {

    private List<ResourceHandler> mHandlers = new ArrayList<ResourceHandler>();

    private Object mHandlerSyncRoot = new Object();

    /**
     * The constructor does not set this, so resourceType returns null until setResourceType is
     * called.
     */
    private String mResourceType;

    /* package */ResourceHandlerChain() {
    }

    /* package */void addHandler(ResourceHandler handler) {
        synchronized (mHandlerSyncRoot) {
            mHandlers.add(handler);
        }
    }

    @Override
    public Collection getSupportedMimeTypes() {
        // Types from all handlers are concatenated with duplicates kept, into a read-only snapshot
        // of the current handlers.
        List mimetypes = new ArrayList();
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler h : mHandlers) {
                mimetypes.addAll(h.getSupportedMimeTypes());
            }
        }
        return Collections.unmodifiableCollection(mimetypes);
    }

    @Override
    public ResourceRequestContext handleRequestContext(ResourceRequestContext ctx) {
        ResourceRequestContext newContext = ctx;
        synchronized (mHandlerSyncRoot) {
            // Each handler sees the context produced by the previous one
            for (ResourceHandler h : mHandlers) {
                // Each handler is asked about the context produced so far, so an earlier rewrite
                // can change whether a later handler acts.
                if (h.shouldHandleRequestContext(newContext)) {
                    newContext = h.handleRequestContext(newContext);
                }
            }
        }
        return newContext;
    }

    @Override
    public WebResourceResponse handleResource(String url) {
        WebResourceResponse result = null;
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler h : mHandlers) {
                if (h.shouldHandleResource(url)) {
                    // The first handler that claims the URL ends the search, even when it returns
                    // null.
                    result = h.handleResource(url);
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isSupported(String mimeType) {
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler h : mHandlers) {
                if (h.isSupported(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String resourceType() {
        return mResourceType;
    }

    public void setResourceType(String resourceType) {
        mResourceType = resourceType;
    }

    @Override
    public boolean shouldHandleRequestContext(ResourceRequestContext ctx) {
        boolean result = false;
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler h : mHandlers) {
                // Handlers such as ImageHandler answer at random, so this result need not match
                // what a later handleRequestContext call does.
                if (h.shouldHandleRequestContext(ctx)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean shouldHandleResource(String url) {
        synchronized (mHandlerSyncRoot) {
            for (ResourceHandler h : mHandlers) {
                if (h.shouldHandleResource(url)) {
                    return true;
                }
            }
        }
        return false;
    }

}
