/*
 * Maps drawable resource names to int ids, and every value begins with 0x7f02. Fields valued in
 * their declaration are constant expressions that referencing code copies in at its own compile
 * time. The rest are blank finals filled in by the static block, and reading one first triggers
 * that initialization. Several numbered families hold consecutive ids, so a member equals the
 * family's first id plus an offset.
 */
package dolphin.webkit;

public final class R$drawable {
    /**
     * This is a blank final whose value comes from the static block, so it cannot appear as a
     * switch case label.
     */
    public static final int advertisement_close;
    public static final int bg_app_select = 0x7f020054;
    public static final int bg_checkbox = 0x7f020055;
    public static final int bg_player_select = 0x7f020056;
    public static final int bg_radius = 0x7f020057;
    public static final int box_checked = 0x7f020058;
    public static final int box_unchecked = 0x7f020059;
    /**
     * brightness1 to brightness9 run consecutively from 0x7f02005a to 0x7f020062, so brightnessN
     * equals brightness1 + (N - 1). For example, brightness5 is 0x7f02005a + 4 = 0x7f02005e.
     */
    public static final int brightness1 = 0x7f02005a;
    public static final int brightness2 = 0x7f02005b;
    public static final int brightness3 = 0x7f02005c;
    public static final int brightness4 = 0x7f02005d;
    public static final int brightness5 = 0x7f02005e;
    public static final int brightness6 = 0x7f02005f;
    public static final int brightness7 = 0x7f020060;
    public static final int brightness8 = 0x7f020061;
    public static final int brightness9 = 0x7f020062;
    public static final int btn_baidu_play = 0x7f020063;
    public static final int btn_cab_done_default_holo_light = 0x7f020064;
    public static final int btn_cab_done_focused_holo_light = 0x7f020065;
    public static final int btn_cab_done_holo_light = 0x7f020066;
    public static final int btn_cab_done_pressed_holo_light = 0x7f020067;
    public static final int btn_download_flash = 0x7f020068;
    public static final int btn_flash_download = 0x7f020069;
    public static final int btn_flash_off = 0x7f02006a;
    public static final int btn_flash_on_demand = 0x7f02006b;
    public static final int btn_media_player_disabled = 0x7f02006c;
    /**
     * 0x7f02006d belongs to no field, sitting between btn_media_player_disabled and btn_qvod_play.
     * An offset taken across this point does not land on a named id.
     */
    public static final int btn_qvod_play = 0x7f02006e;
    public static final int btn_zoom_page = 0x7f02006f;
    /**
     * This field is assigned in the static block, yet its value 0x7f020070 still falls in sequence
     * between 0x7f02006f and 0x7f020071.
     */
    public static final int btn_zoom_page_normal;
    public static final int btn_zoom_page_press = 0x7f020071;
    /**
     * The light and night variants are consecutive, at 0x7f020072 and 0x7f020073, and both are
     * blank finals.
     */
    public static final int cab_background_top_holo_light;
    public static final int cab_background_top_holo_night;
    public static final int default_autocomplete_item_bg;
    /**
     * The dpl_ entries run without gaps from 0x7f02009e to 0x7f0200d7, in the order they are
     * declared.
     */
    public static final int dpl_anim_progress = 0x7f02009e;
    public static final int dpl_animol_loading = 0x7f02009f;
    public static final int dpl_bottom_control = 0x7f0200a0;
    public static final int dpl_bright = 0x7f0200a1;
    public static final int dpl_bright_progress = 0x7f0200a2;
    public static final int dpl_bright_progress_bottom = 0x7f0200a3;
    public static final int dpl_brightness = 0x7f0200a4;
    public static final int dpl_brightness_background = 0x7f0200a5;
    public static final int dpl_btn_back_normal = 0x7f0200a6;
    public static final int dpl_btn_back_player = 0x7f0200a7;
    public static final int dpl_btn_back_press = 0x7f0200a8;
    public static final int dpl_btn_common = 0x7f0200a9;
    public static final int dpl_btn_download = 0x7f0200aa;
    public static final int dpl_btn_download_normal = 0x7f0200ab;
    public static final int dpl_btn_download_normal_down = 0x7f0200ac;
    public static final int dpl_btn_download_press = 0x7f0200ad;
    public static final int dpl_btn_pause = 0x7f0200ae;
    public static final int dpl_btn_pause_normal = 0x7f0200af;
    public static final int dpl_btn_pause_press = 0x7f0200b0;
    public static final int dpl_btn_play = 0x7f0200b1;
    public static final int dpl_btn_play_normal = 0x7f0200b2;
    public static final int dpl_btn_play_press = 0x7f0200b3;
    public static final int dpl_btn_playwith = 0x7f0200b4;
    public static final int dpl_btn_playwith_normal = 0x7f0200b5;
    public static final int dpl_btn_playwith_press = 0x7f0200b6;
    public static final int dpl_btn_prossbar = 0x7f0200b7;
    public static final int dpl_bubble_popup_arrow = 0x7f0200b8;
    public static final int dpl_bubble_popup_bg = 0x7f0200b9;
    public static final int dpl_button_retry_normal = 0x7f0200ba;
    public static final int dpl_button_retry_press = 0x7f0200bb;
    public static final int dpl_forward = 0x7f0200bc;
    public static final int dpl_forward_background = 0x7f0200bd;
    public static final int dpl_gestrue_btn_back = 0x7f0200be;
    public static final int dpl_gestrue_btn_forward = 0x7f0200bf;
    public static final int dpl_gesture_background = 0x7f0200c0;
    /**
     * dpl_load_tail_1 to dpl_load_tail_6 are 0x7f0200c1 to 0x7f0200c6, so frame k is
     * dpl_load_tail_1 + (k - 1). Frame 6 gives 0x7f0200c1 + 5 = 0x7f0200c6.
     */
    public static final int dpl_load_tail_1 = 0x7f0200c1;
    public static final int dpl_load_tail_2 = 0x7f0200c2;
    public static final int dpl_load_tail_3 = 0x7f0200c3;
    public static final int dpl_load_tail_4 = 0x7f0200c4;
    public static final int dpl_load_tail_5 = 0x7f0200c5;
    public static final int dpl_load_tail_6 = 0x7f0200c6;
    public static final int dpl_none_volume = 0x7f0200c7;
    public static final int dpl_play_seekbar_progress_horizontal = 0x7f0200c8;
    public static final int dpl_progress_bottom = 0x7f0200c9;
    public static final int dpl_progress_buffered = 0x7f0200ca;
    public static final int dpl_progress_played = 0x7f0200cb;
    public static final int dpl_progressbar_first = 0x7f0200cc;
    public static final int dpl_replay = 0x7f0200cd;
    public static final int dpl_replay_normal = 0x7f0200ce;
    public static final int dpl_replay_press = 0x7f0200cf;
    public static final int dpl_slider_handle_bg_new = 0x7f0200d0;
    public static final int dpl_slider_handle_dot_normal = 0x7f0200d1;
    public static final int dpl_slider_handle_dot_pressed = 0x7f0200d2;
    public static final int dpl_style_playwith = 0x7f0200d3;
    public static final int dpl_vertical_progress_bar = 0x7f0200d4;
    public static final int dpl_voice = 0x7f0200d5;
    public static final int dpl_volume = 0x7f0200d6;
    public static final int dpl_volume_background = 0x7f0200d7;
    public static final int editbox_background_focus_dark;
    /**
     * foward1 to foward9 cover 0x7f0200e2 to 0x7f0200ea in order. For example, foward3 is foward1
     * + 2 = 0x7f0200e4.
     */
    public static final int foward1 = 0x7f0200e2;
    public static final int foward2 = 0x7f0200e3;
    public static final int foward3 = 0x7f0200e4;
    public static final int foward4 = 0x7f0200e5;
    public static final int foward5 = 0x7f0200e6;
    public static final int foward6 = 0x7f0200e7;
    public static final int foward7 = 0x7f0200e8;
    public static final int foward8 = 0x7f0200e9;
    public static final int foward9 = 0x7f0200ea;
    /**
     * The battery ids step by one per ten percent: ic_battery_N equals ic_battery_0 + N / 10 for N
     * = 0, 10, ..., 50. So ic_battery_30 is 0x7f0200ec + 3 = 0x7f0200ef. No field in this class
     * covers a level above 50.
     */
    public static final int ic_battery_0 = 0x7f0200ec;
    public static final int ic_battery_10 = 0x7f0200ed;
    public static final int ic_battery_20 = 0x7f0200ee;
    public static final int ic_battery_30 = 0x7f0200ef;
    public static final int ic_battery_40 = 0x7f0200f0;
    public static final int ic_battery_50 = 0x7f0200f1;
    /**
     * These icons come in light and night pairs, and each night id is its light id plus one. For
     * example, ic_find_next_holo_night is 0x7f0200f4 + 1 = 0x7f0200f5. All six are blank finals.
     */
    public static final int ic_cab_done_holo_light;
    public static final int ic_cab_done_holo_night;
    public static final int ic_find_next_holo_light;
    public static final int ic_find_next_holo_night;
    public static final int ic_find_previous_holo_light;
    public static final int ic_find_previous_holo_night;
    /**
     * The ic_media_ ids run contiguously from 0x7f0200f8 to 0x7f0200ff. The ic_menu_ ids continue
     * from 0x7f020100 to 0x7f020104.
     */
    public static final int ic_media_download_cn = 0x7f0200f8;
    public static final int ic_media_download_en = 0x7f0200f9;
    public static final int ic_media_ff = 0x7f0200fa;
    public static final int ic_media_fullscreen = 0x7f0200fb;
    public static final int ic_media_pause = 0x7f0200fc;
    public static final int ic_media_play = 0x7f0200fd;
    public static final int ic_media_rew = 0x7f0200fe;
    public static final int ic_media_video_poster = 0x7f0200ff;
    public static final int ic_menu_copy_holo_light = 0x7f020100;
    public static final int ic_menu_cut_holo_light = 0x7f020101;
    public static final int ic_menu_search_holo_light = 0x7f020102;
    public static final int ic_menu_selectall_holo_light = 0x7f020103;
    public static final int ic_menu_share_holo_light = 0x7f020104;
    /**
     * Gets 0x7f020105 in the static block, directly after ic_menu_share_holo_light.
     */
    public static final int ic_notification;
    public static final int loadinggif = 0x7f020107;
    /**
     * The night_ entries are not contiguous. The blank finals here take 0x7f02012e to 0x7f020131,
     * night_mode_option takes 0x7f02010c, and the two constants below take 0x7f020132 and
     * 0x7f020133.
     */
    public static final int night_autocomplete_item_bg;
    public static final int night_find_on_page_hint_text;
    public static final int night_find_on_page_match_text;
    public static final int night_find_on_page_text;
    public static final int night_mode_option;
    /**
     * These values exceed those of the fields declared right after them, so declaration order does
     * not follow value order. Positions in this list say nothing about id size.
     */
    public static final int night_option_default = 0x7f020132;
    public static final int night_option_focused = 0x7f020133;
    public static final int ntp_toolbar_button_divider = 0x7f02010d;
    /**
     * overscroll_edge and overscroll_glow take 0x7f02010e and 0x7f02010f, filling the values
     * between ntp_toolbar_button_divider and picturefail.
     */
    public static final int overscroll_edge;
    public static final int overscroll_glow;
    /**
     * The two overlays are declared ahead of picturefail but hold 0x7f020113 and 0x7f020114, after
     * pictureloading and picturenopicture.
     */
    public static final int popupzoomer_overlay;
    public static final int popupzoomer_overlay_dark;
    public static final int picturefail = 0x7f020110;
    public static final int pictureloading = 0x7f020111;
    public static final int picturenopicture = 0x7f020112;
    /**
     * The paste window and the three selection handles are blank finals valued 0x7f02011e to
     * 0x7f020121. These values are above the scrubber and spinner ids declared after them.
     */
    public static final int text_edit_paste_window;
    public static final int text_select_handle_left;
    public static final int text_select_handle_middle;
    public static final int text_select_handle_right;
    public static final int scrubber_control_normal_holo = 0x7f020117;
    public static final int scrubber_primary_holo = 0x7f020118;
    public static final int scrubber_track_holo_dark = 0x7f020119;
    /**
     * 0x7f02011a falls between scrubber_track_holo_dark and spinner_76_inner_holo and belongs to
     * no field. The same holds for 0x7f02011d, between spinner_76_outer_holo and
     * text_edit_paste_window.
     */
    public static final int spinner_76_inner_holo = 0x7f02011b;
    public static final int spinner_76_outer_holo = 0x7f02011c;
    /**
     * volume1 to volume9 run from 0x7f020124 to 0x7f02012c, so volumeN is volume1 + (N - 1).
     * volume9 is 0x7f020124 + 8 = 0x7f02012c.
     */
    public static final int volume1 = 0x7f020124;
    public static final int volume2 = 0x7f020125;
    public static final int volume3 = 0x7f020126;
    public static final int volume4 = 0x7f020127;
    public static final int volume5 = 0x7f020128;
    public static final int volume6 = 0x7f020129;
    public static final int volume7 = 0x7f02012a;
    public static final int volume8 = 0x7f02012b;
    public static final int volume9 = 0x7f02012c;
    /**
     * At 0x7f020135, this is the largest value in the class, and 0x7f020134 belongs to no field.
     */
    public static final int webview_select_dialog_empty_text_color = 0x7f020135;

    // Not compile-time constants, so they are read at run time.
    static {
        // Each blank final above needs exactly one assignment here. Dropping one leaves that field
        // unassigned, and adding a second assignment is likewise rejected by the language.
        advertisement_close = 0x7f02004c;
        btn_zoom_page_normal = 0x7f020070;
        cab_background_top_holo_light = 0x7f020072;
        cab_background_top_holo_night = 0x7f020073;
        default_autocomplete_item_bg = 0x7f02012d;
        editbox_background_focus_dark = 0x7f0200d9;
        ic_cab_done_holo_light = 0x7f0200f2;
        ic_cab_done_holo_night = 0x7f0200f3;
        ic_find_next_holo_light = 0x7f0200f4;
        ic_find_next_holo_night = 0x7f0200f5;
        ic_find_previous_holo_light = 0x7f0200f6;
        ic_find_previous_holo_night = 0x7f0200f7;
        ic_notification = 0x7f020105;
        night_autocomplete_item_bg = 0x7f02012e;
        night_find_on_page_hint_text = 0x7f02012f;
        night_find_on_page_match_text = 0x7f020130;
        night_find_on_page_text = 0x7f020131;
        night_mode_option = 0x7f02010c;
        overscroll_edge = 0x7f02010e;
        overscroll_glow = 0x7f02010f;
        popupzoomer_overlay = 0x7f020113;
        popupzoomer_overlay_dark = 0x7f020114;
        text_edit_paste_window = 0x7f02011e;
        text_select_handle_left = 0x7f02011f;
        text_select_handle_middle = 0x7f020120;
        text_select_handle_right = 0x7f020121;
    }
}
