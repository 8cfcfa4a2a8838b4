// Stand-in for the browser engine's core (see shared/engine-stand-in.md): hears about changes to a
// WebView's back/forward list.
package dolphin.webkit;

public abstract class WebBackForwardListClient {

    public void onNewHistoryItem(WebHistoryItem item) {
    }

    public void onIndexChanged(WebHistoryItem item, int index) {
    }
}
