// Stand-in for the browser engine's core (see shared/engine-stand-in.md): hears the counts of a
// find-in-page.
package dolphin.webkit;

public interface WebView$FindListener {
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
