/*
 * Maps layout resource names to int ids, each starting 0x7f04. The plain constants are copied into
 * callers when those callers compile. The dw_ layouts are blank finals set in the static block, so
 * callers read their current values from this class.
 */
package dolphin.webkit;

public final class R$layout {
    public static final int app_item_view = 0x7f04001f;
    public static final int app_select_view = 0x7f040020;
    public static final int dpl_popup_bubble = 0x7f040023;
    public static final int dpl_popup_playwith = 0x7f040024;
    /**
     * The eleven dw_ layouts hold consecutive ids 0x7f040025 to 0x7f04002f, following
     * dpl_popup_playwith at 0x7f040024.
     */
    public static final int dw_js_prompt;
    public static final int dw_popup_dialog_for_kancolle;
    public static final int dw_select_dialog;
    public static final int dw_text_edit_action_popup_text;
    public static final int dw_web_text_view_dropdown;
    public static final int dw_webview_find;
    public static final int dw_webview_select_dialog_item;
    public static final int dw_webview_select_multichoice;
    public static final int dw_webview_select_singlechoice;
    public static final int dw_webview_text_selection;
    public static final int dw_zoom_magnify;
    /**
     * 0x7f040030 sits between the dw_ block and file_list_item, and 0x7f040032 sits between
     * file_list_item and frame; neither belongs to a field.
     */
    public static final int file_list_item = 0x7f040031;
    public static final int frame = 0x7f040033;
    public static final int gesture_progress_control = 0x7f040034;
    public static final int progress = 0x7f040048;
    public static final int replay = 0x7f040049;

    // Not compile-time constants, so they are read at run time.
    static {
        dw_js_prompt = 0x7f040025;
        dw_popup_dialog_for_kancolle = 0x7f040026;
        dw_select_dialog = 0x7f040027;
        dw_text_edit_action_popup_text = 0x7f040028;
        dw_web_text_view_dropdown = 0x7f040029;
        dw_webview_find = 0x7f04002a;
        dw_webview_select_dialog_item = 0x7f04002b;
        dw_webview_select_multichoice = 0x7f04002c;
        dw_webview_select_singlechoice = 0x7f04002d;
        dw_webview_text_selection = 0x7f04002e;
        dw_zoom_magnify = 0x7f04002f;
    }
}
