// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the selected text of the
// page.
package dolphin.webkit;

public class WebViewCore$TextSelectionData {
}
