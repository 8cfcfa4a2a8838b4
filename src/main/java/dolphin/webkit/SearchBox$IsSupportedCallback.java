package dolphin.webkit;

/**
 * Implement this interface to get the result of calling
 * {@link SearchBox#isSupported(SearchBox$IsSupportedCallback)}.
 */
public  interface SearchBox$IsSupportedCallback {
    /**
     * Called to get the result of an isSupported call to the SearchBox.
     * @param supported Whether the SearchBox is supported.
     */
    void searchBoxIsSupported(boolean supported);
}
