/*
 * Gives style names fixed int identifiers as compile-time constants, so any class reading one gets
 * the value copied in when compiled.
 */
package dolphin.webkit;

public final class R$style {

    public static final int Dialog = 2131296449;
    public static final int Widget = 2131296520;
    public static final int Widget_ProgressBar = 2131296593;
    public static final int Widget_ProgressBar_Vertical = 2131296594;
    public static final int ZoomControls = 2131296595;
    public static final int play_seekBarStyleHorizontal = 2131296598;
}
