/*
 * Maps dimension resource names to int ids starting 0x7f08, all of them constant expressions.
 * Callers embed these values when they compile, so a changed id reaches them only after they are
 * recompiled.
 */
package dolphin.webkit;

public final class R$dimen {
    public static final int activity_horizontal_margin = 0x7f080047;
    public static final int activity_vertical_margin = 0x7f080048;
    public static final int drawable_ring_size = 0x7f08004b;
    public static final int padding_top = 0x7f080055;
    public static final int title_size = 0x7f080056;
    public static final int zhou_bottom_height = 0x7f080058;
    public static final int zhou_file_list_item_height = 0x7f080059;
    public static final int zhou_title_height = 0x7f08005a;
    public static final int zhou_toast_bar_height = 0x7f08005b;
}
