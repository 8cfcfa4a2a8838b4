package dolphin.webkit;

/**
 * Callbacks for ActionMode. Create is asked before every popup is built; destroy runs when the
 * popup stops.
 */
public interface ActionMode$Callback {

    /**
     * Called when action mode is first created.
     * 
     * @param mode ActionMode being created
     * @return true if the action mode should be created, false if entering this
     *         mode should be aborted.
     */
    boolean onCreateActionMode(ActionMode mode);

    /**
     * Called when an action mode is about to be exited and destroyed.
     * 
     * @param mode The current ActionMode being destroyed
     */
    void onDestroyActionMode(ActionMode mode);
}
