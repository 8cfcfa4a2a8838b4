// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the find-in-page bar. The
// stand-in shows no bar.
package dolphin.webkit;

class FindActionModeCallback {

    void updateMatchCount(int matchIndex, int matchCount, boolean isEmptyFind) {
    }
}
