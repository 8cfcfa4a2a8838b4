// Stand-in for the browser engine's core (see shared/engine-stand-in.md): what the engine tells
// about a page when asked.
package dolphin.webkit;

public class WebView$PageInformation {
}
