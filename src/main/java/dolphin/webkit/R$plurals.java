package dolphin.webkit;

/**
 * Plural resource IDs. The single field is set in the static block.
 */
public final class R$plurals {
    public static final int webview_matches_found;

    // Not a compile-time constant, so it is read at run time.
    static {
        webview_matches_found = 0x7f0e0000;
    }
}
