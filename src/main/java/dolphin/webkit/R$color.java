/*
 * Maps color resource names to int ids, and every value begins with 0x7f0b. Most fields are
 * constant expressions, which referencing code copies into itself when it is compiled. The two
 * autocomplete text colors are blank finals that get their values in the static block below.
 */
package dolphin.webkit;

public final class R$color {
    public static final int app_select_cancel = 0x7f0b0006;
    public static final int app_select_divider_color = 0x7f0b0007;
    public static final int app_select_pressed_color = 0x7f0b0008;
    public static final int black = 0x7f0b000d;
    public static final int black_bg = 0x7f0b000e;
    public static final int black_overlay = 0x7f0b000f;
    public static final int black_text_color = 0x7f0b0010;
    public static final int btn_color = 0x7f0b007d;
    public static final int button_normal_white = 0x7f0b0019;
    public static final int button_pressed_white = 0x7f0b001a;
    /**
     * This is a blank final: it has no value here and gets exactly one in the static block. The
     * language rejects both a missing assignment and a second one.
     */
    public static final int default_autocomplete_item_text_color;
    public static final int grey_bg = 0x7f0b0036;
    public static final int grey_text_color = 0x7f0b0037;
    public static final int half_transparent = 0x7f0b0038;
    public static final int hitBar_background_grey = 0x7f0b003d;
    public static final int hitBar_background_white = 0x7f0b003e;
    public static final int hitBar_backgroung_black = 0x7f0b003f;
    public static final int label_color = 0x7f0b0040;
    public static final int loading_font_color = 0x7f0b0041;
    public static final int night_autocomplete_item_text_color;
    public static final int play_time_font_color = 0x7f0b004f;
    public static final int play_title = 0x7f0b0050;
    public static final int progress_font_color = 0x7f0b0059;
    public static final int text_color = 0x7f0b0064;
    public static final int title_color = 0x7f0b0065;
    public static final int translucent_cover = 0x7f0b0066;
    public static final int transparent = 0x7f0b0067;
    public static final int white = 0x7f0b0068;
    public static final int white_bg = 0x7f0b0069;
    public static final int white_text_color = 0x7f0b006a;

    // Not compile-time constants, so they are read at run time.
    static {
        // These values are not constant expressions, so they cannot serve as switch case labels or
        // annotation values. Every access loads them from this class.
        default_autocomplete_item_text_color = 0x7f0b002f;
        night_autocomplete_item_text_color = 0x7f0b004e;
    }
}
