package dolphin.webkit;

import java.util.List;

/**
 * A registered listener for search box events. Subclasses override the
 * callbacks they are interested in.
 */
public abstract class SearchBox$SearchBoxListener {
    /**
     * Called after the submit event has been dispatched.
     * @param success whether the event completed successfully.
     */
    public void onSubmitComplete(boolean success) {
        // Needs to be overridden for onsubmit() events to occur.
    }

    /**
     * Called after the change event has been dispatched.
     * @param success whether the event completed successfully.
     */
    public void onChangeComplete(boolean success) {
        // Needs to be overridden for onchange() events to occur.
    }

    /**
     * Called after the page sets search suggestions.
     * @param query The matching query for the suggestions.
     * @param suggestions A List of suggestions.
     */
    public void onSuggestionsReceived(String query, List suggestions) {
        // Needs to be overridden for onsuggestionchange() events to occur.
    }

    /**
     * Called after the page has dispatched the cancel event.
     * @param success whether the event completed successfully.
     */
    public void onCancelComplete(boolean success) {
        // Needs to be overridden for oncancel() events to occur.
    }

    /**
     * Called after the page is resized.
     * @param success whether the event completed successfully.
     */
    public void onResizeComplete(boolean success) {
         // Needs to be overridden for onresize() events to occur.
    }
}
