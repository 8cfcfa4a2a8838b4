// Stand-in for the browser engine's core (see shared/engine-stand-in.md): hears the answer to a
// page information request.
package dolphin.webkit;

interface PageInformationResultCallback {
    void onPageInformationGot(WebView view, WebView$PageInformation information);
}
