// Stand-in for the browser engine's core (see shared/engine-stand-in.md): a find-in-page and the
// counts that the core found.
package dolphin.webkit;

public class WebViewCore$FindAllRequest {
    int mMatchCount;
    int mMatchIndex;
}
