// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the find-in-page bar. The
// stand-in keeps the count that it shows.
package dolphin.webkit;

class FindActionModeCallback {

    private int mActiveMatchIndex;
    private int mNumberOfMatches;

    void updateMatchCount(int matchIndex, int matchCount, boolean isEmptyFind) {
        mActiveMatchIndex = matchIndex;
        mNumberOfMatches = isEmptyFind ? 0 : matchCount;
    }
}
