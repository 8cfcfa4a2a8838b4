/*
 * Contract for a resource processor: paired should-checks and handle steps for request contexts
 * and for whole resources, plus the MIME types and resource type it covers.
 */
package dolphin.net.resource;

import dolphin.webkit.WebResourceResponse;
import dolphin.webkit.annotation.KeepAll;

import java.util.Collection;

@KeepAll
public interface ResourceHandler {
    Collection getSupportedMimeTypes();

    ResourceRequestContext handleRequestContext(ResourceRequestContext ctx);

    WebResourceResponse handleResource(String url);

    boolean isSupported(String mimeType);

    String resourceType();

    boolean shouldHandleRequestContext(ResourceRequestContext ctx);

    boolean shouldHandleResource(String url);

}
