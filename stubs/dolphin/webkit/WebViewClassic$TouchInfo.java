// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the touch that a hit
// test answers.
package dolphin.webkit;

class WebViewClassic$TouchInfo {
}
