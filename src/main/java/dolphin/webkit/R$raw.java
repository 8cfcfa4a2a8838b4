package dolphin.webkit;

/**
 * Raw resource IDs. hyph_en_us and lohit_devanagari are constants, and the other three are read at
 * run time.
 */
public final class R$raw {
    public static final int hyph_en_us = 0x7f060001;
    public static final int incognito_mode_start_page;
    public static final int loaderror;
    public static final int lohit_devanagari = 0x7f060004;
    public static final int nodomain;

    // Not compile-time constants, so they are read at run time.
    static {
        // Each blank final declared above must be assigned here exactly once, or the class does
        // not compile.
        incognito_mode_start_page = 0x7f060002;
        loaderror = 0x7f060003;
        nodomain = 0x7f060005;
    }
}
