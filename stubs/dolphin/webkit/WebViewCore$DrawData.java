// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a picture of the page
// that the core has drawn, by its base layer.
package dolphin.webkit;

public class WebViewCore$DrawData {
    int mBaseLayer;
}
