// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the core side that the
// input dispatcher hands events to.
package dolphin.webkit;

interface WebViewInputDispatcher$WebKitCallbacks {
}
