/*
 * Maps view identifier names to int ids, and each value begins with 0x7f0c. Constant fields are
 * copied into referencing code when that code compiles. The blank finals get their values in the
 * static block at class initialization and are read from this class on each access. No two fields
 * share a value.
 */
package dolphin.webkit;

public final class R$id {
    /**
     * At 0x7f0c0000, this is the lowest value here, and 0x7f0c0001 to 0x7f0c0004 belong to no
     * field in this class.
     */
    public static final int PlaybackProgressBar = 0x7f0c0000;
    public static final int app_grid = 0x7f0c0005;
    public static final int app_select_cover = 0x7f0c0006;
    public static final int app_select_divider = 0x7f0c0007;
    public static final int app_select_view = 0x7f0c0008;
    public static final int battery_state = 0x7f0c0009;
    /**
     * The six btn blank finals take 0x7f0c000a to 0x7f0c000f in declaration order. They fill the
     * gap between battery_state at 0x7f0c0009 and btn_download at 0x7f0c0010.
     */
    public static final int btnCopy;
    public static final int btnCut;
    public static final int btnDone;
    public static final int btnSelectAll;
    public static final int btnShare;
    public static final int btnWebSearch;
    /**
     * From btn_download to control_view, the constants run contiguously from 0x7f0c0010 to
     * 0x7f0c001e.
     */
    public static final int btn_download = 0x7f0c0010;
    public static final int btn_play = 0x7f0c0011;
    public static final int btn_playwith = 0x7f0c0012;
    public static final int btn_prompt_cancel = 0x7f0c0013;
    public static final int btn_prompt_ok = 0x7f0c0014;
    public static final int btn_quit = 0x7f0c0015;
    public static final int button_continue_cancel = 0x7f0c0016;
    public static final int button_continue_play = 0x7f0c0017;
    public static final int button_reload = 0x7f0c0018;
    public static final int button_reload_video = 0x7f0c0019;
    public static final int button_reselect = 0x7f0c001a;
    public static final int cancel_select = 0x7f0c001b;
    public static final int container = 0x7f0c001c;
    public static final int control_last = 0x7f0c001d;
    public static final int control_view = 0x7f0c001e;
    /**
     * edit, find_next and find_prev take 0x7f0c001f to 0x7f0c0021 and continue the run, so frame
     * lands on 0x7f0c0022.
     */
    public static final int edit;
    public static final int find_next;
    public static final int find_prev;
    public static final int frame = 0x7f0c0022;
    public static final int gestrue_sample_bright = 0x7f0c0023;
    public static final int gestrue_sample_progress = 0x7f0c0024;
    public static final int gestrue_sample_voice = 0x7f0c0025;
    /**
     * 0x7f0c0026 falls between gestrue_sample_voice and icon and belongs to no field.
     */
    public static final int icon = 0x7f0c0027;
    /**
     * The imageView_, info, layout_ and loading entries continue without gaps up to
     * loading_info_text at 0x7f0c0042.
     */
    public static final int imageView3 = 0x7f0c0028;
    public static final int imageView_ani_line = 0x7f0c0029;
    public static final int imageView_anim = 0x7f0c002a;
    public static final int imageView_forward = 0x7f0c002b;
    public static final int imageView_gestrue_sample_bright = 0x7f0c002c;
    public static final int imageView_gestrue_sample_bright_text = 0x7f0c002d;
    public static final int imageView_gestrue_sample_brightness = 0x7f0c002e;
    public static final int imageView_gestrue_sample_progress = 0x7f0c002f;
    public static final int imageView_gestrue_sample_progress_text = 0x7f0c0030;
    public static final int imageView_gestrue_sample_voice = 0x7f0c0031;
    public static final int imageView_gestrue_sample_voice_text = 0x7f0c0032;
    public static final int imageView_line = 0x7f0c0033;
    public static final int imageView_load_animol = 0x7f0c0034;
    public static final int imageView_replay = 0x7f0c0035;
    public static final int image_process_control = 0x7f0c0036;
    public static final int info_text = 0x7f0c0037;
    public static final int info_view = 0x7f0c0038;
    public static final int iv_prompt_icon = 0x7f0c0039;
    public static final int layout_bright = 0x7f0c003a;
    public static final int layout_forward = 0x7f0c003b;
    public static final int layout_load_failed = 0x7f0c003c;
    public static final int layout_loading = 0x7f0c003d;
    public static final int layout_net_info = 0x7f0c003e;
    public static final int layout_play_failed = 0x7f0c003f;
    public static final int layout_reload = 0x7f0c0040;
    public static final int layout_voidce = 0x7f0c0041;
    public static final int loading_info_text = 0x7f0c0042;
    /**
     * matches and message are blank finals at 0x7f0c0043 and 0x7f0c0044, between loading_info_text
     * and net_speed_info_text.
     */
    public static final int matches;
    public static final int message;
    public static final int net_speed_info_text = 0x7f0c0045;
    public static final int open_file_btn = 0x7f0c0046;
    /**
     * No field takes 0x7f0c0047 or 0x7f0c0048 after open_file_btn, or 0x7f0c004c after
     * select_title.
     */
    public static final int progress_info_text = 0x7f0c0049;
    public static final int select_app_default = 0x7f0c004a;
    public static final int select_title = 0x7f0c004b;
    public static final int tabpush_lineartitle = 0x7f0c004d;
    public static final int textView = 0x7f0c004e;
    public static final int textView_bright = 0x7f0c004f;
    public static final int textView_check_network_type = 0x7f0c0050;
    public static final int textView_current_position = 0x7f0c0051;
    public static final int textView_duration = 0x7f0c0052;
    public static final int textView_forward_time = 0x7f0c0053;
    public static final int textView_load_error = 0x7f0c0054;
    public static final int textView_load_failed = 0x7f0c0055;
    public static final int textView_net_info = 0x7f0c0056;
    public static final int textView_play_failed = 0x7f0c0057;
    public static final int textView_time = 0x7f0c0058;
    public static final int textView_voice = 0x7f0c0059;
    public static final int text_progress_title = 0x7f0c005a;
    public static final int text_title = 0x7f0c005b;
    public static final int title = 0x7f0c005c;
    public static final int title_name = 0x7f0c005d;
    public static final int try_btn = 0x7f0c005e;
    public static final int try_link = 0x7f0c005f;
    public static final int try_online = 0x7f0c0060;
    public static final int tv_content = 0x7f0c0061;
    public static final int tv_download_bubble_arrow = 0x7f0c0062;
    /**
     * tv_no and tv_yes are blank finals at 0x7f0c0063 and 0x7f0c0066. They are interleaved with
     * the constants tv_playwith at 0x7f0c0064 and tv_title at 0x7f0c0065.
     */
    public static final int tv_no;
    public static final int tv_playwith = 0x7f0c0064;
    public static final int tv_title = 0x7f0c0065;
    public static final int tv_yes;
    /**
     * Set to 0x7f0c0068, while 0x7f0c0067 belongs to no field.
     */
    public static final int value;
    /**
     * The zhou_file_ and zhou_list_ ids run contiguously from 0x7f0c0069 to 0x7f0c0076.
     */
    public static final int zhou_file_bottom = 0x7f0c0069;
    public static final int zhou_file_cancel_btn = 0x7f0c006a;
    public static final int zhou_file_confirm_btn = 0x7f0c006b;
    public static final int zhou_file_head = 0x7f0c006c;
    public static final int zhou_file_hit_bar = 0x7f0c006d;
    public static final int zhou_file_hit_bar_icon = 0x7f0c006e;
    public static final int zhou_file_hit_bar_text = 0x7f0c006f;
    public static final int zhou_file_item = 0x7f0c0070;
    public static final int zhou_file_item_check = 0x7f0c0071;
    public static final int zhou_file_item_icon = 0x7f0c0072;
    public static final int zhou_file_item_name = 0x7f0c0073;
    public static final int zhou_file_listView = 0x7f0c0074;
    public static final int zhou_file_title = 0x7f0c0075;
    public static final int zhou_list_container = 0x7f0c0076;
    /**
     * The two zoom ids, 0x7f0c0077 and 0x7f0c0078, are the highest in the class.
     */
    public static final int zoomControls;
    public static final int zoomMagnify;

    // Not compile-time constants, so they are read at run time.
    static {
        // These assignments are the only place the blank finals get a value. A field declared
        // above without a value needs a line here or the class will not compile, and no field may
        // be assigned twice.
        btnCopy = 0x7f0c000a;
        btnCut = 0x7f0c000b;
        btnDone = 0x7f0c000c;
        btnSelectAll = 0x7f0c000d;
        btnShare = 0x7f0c000e;
        btnWebSearch = 0x7f0c000f;
        edit = 0x7f0c001f;
        find_next = 0x7f0c0020;
        find_prev = 0x7f0c0021;
        matches = 0x7f0c0043;
        message = 0x7f0c0044;
        tv_no = 0x7f0c0063;
        tv_yes = 0x7f0c0066;
        value = 0x7f0c0068;
        zoomControls = 0x7f0c0077;
        zoomMagnify = 0x7f0c0078;
    }
}
