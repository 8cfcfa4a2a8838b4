package dolphin.webkit;

/**
 * Integer resource IDs. library_version is read at run time, and the two browser version bounds
 * are compile-time constants.
 */
public final class R$integer {
    public static final int library_version;
    public static final int max_browser_version = 0x7f0d0005;
    public static final int min_browser_version = 0x7f0d0006;

    // Not a compile-time constant, so it is read at run time.
    static {
        // Assigned here instead of inline, so the field is not a constant expression and is not
        // copied into callers.
        library_version = 0x7f0d0004;
    }
}
