/*
 * Gives each listed name a fixed int identifier, held in public static final int fields of a class
 * that cannot be subclassed. There are two kinds of field. Fields given a value where they are
 * declared are compile-time constants, and their value is copied into any class that reads them
 * when that class is compiled. Blank finals get their value only when the static block runs at
 * class initialization. Both kinds share one numbering, and ResourceLoader, for example, passes
 * httpErrorTooManyRequests to WebKitResources.getString to fetch an error message.
 */
package dolphin.webkit;

public final class R$string {

    static {
        // Assigns each blank final declared below exactly once, as the language requires, so
        // dropping an assignment or adding a second one stops compilation. These fields are not
        // constant expressions, so reading one from another class first initializes this class,
        // which runs this block, and the value is looked up at run time instead of being copied
        // into the caller. For the same reason they cannot serve as case labels in a switch.
        NoItemInListView = 2131165338;
        // From here through autofill_zip_code_re the values rise by one per line with no gap:
        // 2131165353 to 2131165410 gives 58 identifiers for these 58 names.
        autofill_address_line_1_label_re = 2131165353;
        autofill_address_line_1_re = 2131165354;
        autofill_address_line_2_re = 2131165355;
        autofill_address_line_3_re = 2131165356;
        autofill_address_name_separator = 2131165357;
        autofill_address_summary_format = 2131165358;
        autofill_address_summary_name_format = 2131165359;
        autofill_address_summary_separator = 2131165360;
        autofill_address_type_same_as_re = 2131165361;
        autofill_address_type_use_my_re = 2131165362;
        autofill_area = 2131165363;
        autofill_area_code_notext_re = 2131165364;
        autofill_area_code_re = 2131165365;
        autofill_attention_ignored_re = 2131165366;
        autofill_billing_designator_re = 2131165367;
        autofill_card_cvc_re = 2131165368;
        autofill_card_ignored_re = 2131165369;
        autofill_card_number_re = 2131165370;
        autofill_city_re = 2131165371;
        autofill_company_re = 2131165372;
        autofill_country_code_re = 2131165373;
        autofill_country_re = 2131165374;
        autofill_county = 2131165375;
        autofill_department = 2131165376;
        autofill_district = 2131165377;
        autofill_email_re = 2131165378;
        autofill_emirate = 2131165379;
        autofill_expiration_date_re = 2131165380;
        autofill_expiration_month_re = 2131165381;
        autofill_fax_re = 2131165382;
        autofill_first_name_re = 2131165383;
        autofill_island = 2131165384;
        autofill_last_name_re = 2131165385;
        autofill_middle_initial_re = 2131165386;
        autofill_middle_name_re = 2131165387;
        autofill_name_on_card_contextual_re = 2131165388;
        autofill_name_on_card_re = 2131165389;
        autofill_name_re = 2131165390;
        autofill_name_specific_re = 2131165391;
        autofill_parish = 2131165392;
        autofill_phone_extension_re = 2131165393;
        autofill_phone_prefix_re = 2131165394;
        autofill_phone_prefix_separator_re = 2131165395;
        autofill_phone_re = 2131165396;
        autofill_phone_suffix_re = 2131165397;
        autofill_phone_suffix_separator_re = 2131165398;
        autofill_postal_code = 2131165399;
        autofill_prefecture = 2131165400;
        autofill_province = 2131165401;
        autofill_region_ignored_re = 2131165402;
        autofill_shipping_designator_re = 2131165403;
        autofill_state = 2131165404;
        autofill_state_re = 2131165405;
        autofill_this_form = 2131165406;
        autofill_username_re = 2131165407;
        autofill_zip_4_re = 2131165408;
        autofill_zip_code = 2131165409;
        autofill_zip_code_re = 2131165410;
        // The value skipped here, 2131165411, belongs to battery_low_warning, which is initialized
        // inline below. The two kinds of field draw from one sequence, so the full order only
        // shows when both are read together.
        config_useragentprofile_url = 2131165412;
        default_text_encoding = 2131165416;
        dolphin_web_user_agent = 2131165417;
        double_tap_toast = 2131165418;
        double_tap_zoom_first_hint = 2131165419;
        // The jump from 2131165419 to 2131165438 is filled by the inline fields
        // download_already_started through dummy_content, which hold 2131165420 to 2131165437.
        enter_flash_fullscreen = 2131165438;
        flash_close = 2131165440;
        flash_not_response = 2131165442;
        flash_stops_working = 2131165446;
        flash_wait = 2131165447;
        formSubmitErrorNoItemSelected = 2131165449;
        // The httpError run is contiguous. httpError is 2131165450 and each following entry adds
        // one, ending at httpErrorUnsupportedScheme with 2131165465, sixteen values in all.
        httpError = 2131165450;
        httpErrorAuth = 2131165451;
        httpErrorBadUrl = 2131165452;
        httpErrorConnect = 2131165453;
        httpErrorFailedSslHandshake = 2131165454;
        httpErrorFile = 2131165455;
        httpErrorFileNotFound = 2131165456;
        httpErrorIO = 2131165457;
        httpErrorLookup = 2131165458;
        httpErrorOk = 2131165459;
        httpErrorProxyAuth = 2131165460;
        httpErrorRedirectLoop = 2131165461;
        httpErrorTimeout = 2131165462;
        // 2131165463 is the identifier ResourceLoader.startLoadingResource turns into text when it
        // refuses a load because too many loaders are active.
        httpErrorTooManyRequests = 2131165463;
        httpErrorUnsupportedAuthScheme = 2131165464;
        httpErrorUnsupportedScheme = 2131165465;
        inputNotMatchAppointedPattern = 2131165466;
        inputNotMatchEmailPattern = 2131165467;
        inputNotMatchUrlPattern = 2131165468;
        js_dialog_before_unload = 2131165469;
        js_dialog_title = 2131165470;
        js_dialog_title_default = 2131165471;
        kancolle_enter_flash_fullscreen = 2131165472;
        no_file_chosen = 2131165474;
        no_matches = 2131165475;
        notificationPermissionConfirm = 2131165476;
        open_permission_deny = 2131165478;
        page_cannot_zooming = 2131165479;
        // reset, at 2131165488, follows the inline pnr_toast_start_send at 2131165487. The
        // save_password entries then continue from 2131165489 through 2131165493 without a gap.
        reset = 2131165488;
        save_password_label = 2131165489;
        save_password_message = 2131165490;
        save_password_never = 2131165491;
        save_password_notnow = 2131165492;
        save_password_remember = 2131165493;
        setup_autofill = 2131165495;
        submit = 2131165498;
        text_copied = 2131165499;
        upload_file = 2131165501;
        // The inline field wait holds 2131165506, just before this value, and no field in this
        // class holds 2131165502 through 2131165505.
        web_user_agent_browser_product = 2131165507;
        web_user_agent_target_content = 2131165508;
    }

    /**
     * Declared without an initializer, so its value comes from the static block above; the same
     * holds for every field below whose declaration has no initializer.
     */
    public static final int NoItemInListView;
    /**
     * A field with an initializer, like this one, is a constant expression. A class that reads
     * action_mode_done keeps its own copy of 2131165352, so changing the number here does not
     * reach that class until it is recompiled, and reading it does not initialize R$string.
     */
    public static final int action_mode_done = 2131165352;
    /**
     * app_name, cancel and download hold much lower values than the rest of the class (2131165239,
     * 2131165241 and 2131165252), so the identifiers here do not form one unbroken run.
     */
    public static final int app_name = 2131165239;
    public static final int autofill_address_line_1_label_re;
    public static final int autofill_address_line_1_re;
    public static final int autofill_address_line_2_re;
    public static final int autofill_address_line_3_re;
    public static final int autofill_address_name_separator;
    public static final int autofill_address_summary_format;
    public static final int autofill_address_summary_name_format;
    public static final int autofill_address_summary_separator;
    public static final int autofill_address_type_same_as_re;
    public static final int autofill_address_type_use_my_re;
    public static final int autofill_area;
    public static final int autofill_area_code_notext_re;
    public static final int autofill_area_code_re;
    public static final int autofill_attention_ignored_re;
    public static final int autofill_billing_designator_re;
    public static final int autofill_card_cvc_re;
    public static final int autofill_card_ignored_re;
    public static final int autofill_card_number_re;
    public static final int autofill_city_re;
    public static final int autofill_company_re;
    public static final int autofill_country_code_re;
    public static final int autofill_country_re;
    public static final int autofill_county;
    public static final int autofill_department;
    public static final int autofill_district;
    public static final int autofill_email_re;
    public static final int autofill_emirate;
    public static final int autofill_expiration_date_re;
    public static final int autofill_expiration_month_re;
    public static final int autofill_fax_re;
    public static final int autofill_first_name_re;
    public static final int autofill_island;
    public static final int autofill_last_name_re;
    public static final int autofill_middle_initial_re;
    public static final int autofill_middle_name_re;
    public static final int autofill_name_on_card_contextual_re;
    public static final int autofill_name_on_card_re;
    public static final int autofill_name_re;
    public static final int autofill_name_specific_re;
    public static final int autofill_parish;
    public static final int autofill_phone_extension_re;
    public static final int autofill_phone_prefix_re;
    public static final int autofill_phone_prefix_separator_re;
    public static final int autofill_phone_re;
    public static final int autofill_phone_suffix_re;
    public static final int autofill_phone_suffix_separator_re;
    public static final int autofill_postal_code;
    public static final int autofill_prefecture;
    public static final int autofill_province;
    public static final int autofill_region_ignored_re;
    public static final int autofill_shipping_designator_re;
    public static final int autofill_state;
    public static final int autofill_state_re;
    public static final int autofill_this_form;
    public static final int autofill_username_re;
    public static final int autofill_zip_4_re;
    public static final int autofill_zip_code;
    public static final int autofill_zip_code_re;
    /**
     * 2131165411 sits between autofill_zip_code_re and config_useragentprofile_url in the
     * numbering, although it is set here and not in the static block.
     */
    public static final int battery_low_warning = 2131165411;
    public static final int cancel = 2131165241;
    public static final int config_useragentprofile_url;
    public static final int default_text_encoding;
    public static final int dolphin_web_user_agent;
    public static final int double_tap_toast;
    public static final int double_tap_zoom_first_hint;
    public static final int download = 2131165252;
    public static final int download_already_started = 2131165420;
    public static final int download_bubble_content = 2131165421;
    public static final int download_start = 2131165422;
    /**
     * The dpl_ fields are consecutive, from 2131165423 through 2131165435, thirteen values for
     * thirteen names.
     */
    public static final int dpl_label_name = 2131165423;
    public static final int dpl_network_warning = 2131165424;
    public static final int dpl_player_gesture_brightness = 2131165425;
    public static final int dpl_player_gesture_progress = 2131165426;
    public static final int dpl_player_gesture_volume = 2131165427;
    public static final int dpl_player_loading = 2131165428;
    public static final int dpl_player_loading_error = 2131165429;
    public static final int dpl_player_loading_error_internal = 2131165430;
    public static final int dpl_player_network_error = 2131165431;
    public static final int dpl_player_network_error_internal = 2131165432;
    public static final int dpl_player_network_error_retry = 2131165433;
    public static final int dpl_player_non_network_error = 2131165434;
    public static final int dpl_player_non_network_error_select_player = 2131165435;
    public static final int dummy_button = 2131165436;
    public static final int dummy_content = 2131165437;
    public static final int enter_flash_fullscreen;
    public static final int find_on_page = 2131165439;
    public static final int flash_close;
    public static final int flash_dmm_popup_title = 2131165441;
    public static final int flash_not_response;
    public static final int flash_popup_btn_no = 2131165443;
    public static final int flash_popup_dmm_btn_yes = 2131165444;
    public static final int flash_popup_dmm_des = 2131165445;
    public static final int flash_stops_working;
    public static final int flash_wait;
    public static final int force_close = 2131165448;
    public static final int formSubmitErrorNoItemSelected;
    public static final int httpError;
    public static final int httpErrorAuth;
    public static final int httpErrorBadUrl;
    public static final int httpErrorConnect;
    public static final int httpErrorFailedSslHandshake;
    public static final int httpErrorFile;
    public static final int httpErrorFileNotFound;
    public static final int httpErrorIO;
    public static final int httpErrorLookup;
    public static final int httpErrorOk;
    public static final int httpErrorProxyAuth;
    public static final int httpErrorRedirectLoop;
    public static final int httpErrorTimeout;
    /**
     * Reached from ResourceLoader.startLoadingResource, which passes it to
     * WebKitResources.getString and gives the resulting text to LoadListener.error when the loader
     * count is above 300.
     */
    public static final int httpErrorTooManyRequests;
    public static final int httpErrorUnsupportedAuthScheme;
    public static final int httpErrorUnsupportedScheme;
    public static final int inputNotMatchAppointedPattern;
    public static final int inputNotMatchEmailPattern;
    public static final int inputNotMatchUrlPattern;
    public static final int js_dialog_before_unload;
    public static final int js_dialog_title;
    public static final int js_dialog_title_default;
    public static final int kancolle_enter_flash_fullscreen;
    public static final int libdolphinwebcore_symbol_name = 2131165473;
    public static final int no_file_chosen;
    public static final int no_matches;
    public static final int notificationPermissionConfirm;
    public static final int open_file = 2131165477;
    public static final int open_permission_deny;
    public static final int page_cannot_zooming;
    public static final int player_select_button_text = 2131165480;
    public static final int player_select_title = 2131165481;
    /**
     * The pnr_ fields run from 2131165482 to 2131165487 in declaration order, one apart each.
     */
    public static final int pnr_dialog_message = 2131165482;
    public static final int pnr_dialog_report = 2131165483;
    public static final int pnr_dialog_title = 2131165484;
    public static final int pnr_dialog_wait = 2131165485;
    public static final int pnr_toast_sent = 2131165486;
    public static final int pnr_toast_start_send = 2131165487;
    public static final int reset;
    public static final int save_password_label;
    public static final int save_password_message;
    public static final int save_password_never;
    public static final int save_password_notnow;
    public static final int save_password_remember;
    public static final int set_as_default = 2131165494;
    public static final int setup_autofill;
    public static final int submit;
    public static final int text_copied;
    public static final int try_online = 2131165500;
    public static final int upload_file;
    public static final int wait = 2131165506;
    public static final int web_user_agent_browser_product;
    public static final int web_user_agent_target_content;
    public static final int webpage_unresponsive = 2131165509;
    /**
     * webview_copy through webview_websearch are consecutive, from 2131165510 to 2131165514, and
     * they are the highest values in this class.
     */
    public static final int webview_copy = 2131165510;
    public static final int webview_cut = 2131165511;
    public static final int webview_select_all = 2131165512;
    public static final int webview_share = 2131165513;
    public static final int webview_websearch = 2131165514;
}
