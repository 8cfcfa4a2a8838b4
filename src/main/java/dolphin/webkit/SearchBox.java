package dolphin.webkit;

/**
 * Interface to the SearchBox JavaScript object of a page. The object can be
 * used to get and set query information and query suggestions.
 */
public interface SearchBox {

    /**
     * Queries whether the search box instance on this page is supported.
     * @param callback The callback is called after the search box is queried
     *                 for support.
     */
    public void isSupported(SearchBox$IsSupportedCallback callback);

    /**
     * Registers a listener to be run when onsubmit, onchange, oncancel and/or
     * onresize events are dispatched.
     * @param listener The listener to execute when one of the aforementioned
     *                 events has been dispatched.
     */
    public void addSearchBoxListener(SearchBox$SearchBoxListener listener);

    /**
     * Unregister a search box listener.
     * @param listener The listener to unregister.
     */
    public void removeSearchBoxListener(SearchBox$SearchBoxListener listener);

    /**
     * Dispatches the cancel event to the page.
     * @param listener The listener notified of the result.
     */
    public void oncancel(SearchBox$SearchBoxListener listener);

    /**
     * Dispatches the change event to the page.
     * @param listener The listener notified of the result.
     */
    public void onchange(SearchBox$SearchBoxListener listener);

    /**
     * Dispatches the resize event to the page.
     * @param listener The listener notified of the result.
     */
    public void onresize(SearchBox$SearchBoxListener listener);

    /**
     * Dispatches the submit event to the page.
     * @param listener The listener notified of the result.
     */
    public void onsubmit(SearchBox$SearchBoxListener listener);

    /**
     * Set whether queries set will be entered verbatim.
     */
    public void setVerbatim(boolean verbatim);

    /**
     * Switch the omnibox into text selection mode.
     * @param start The selection start position.
     * @param end The selection end position.
     */
    public void setSelection(int start, int end);

    /**
     * Set the query displayed in the omnibox.
     * @param query The query to display.
     */
    public void setQuery(String query);

    /**
     * Set the pixel dimensions of the page.
     * @param left The left position of the page.
     * @param top The top position of the page.
     * @param widthPx The width of the page.
     * @param heightPx The height of the page.
     */
    public void setDimensions(int left, int top, int widthPx, int heightPx);
}
