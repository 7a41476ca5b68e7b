/*
 * Maps drawable names to fixed int identifiers, held as public static final constants with no
 * methods or other state. Callers read a field such as DrawableIds.add and pass its value on. Each
 * initializer is a compile-time constant, so javac copies the literal into every class that reads
 * it, and a changed value here reaches a caller only once that caller is recompiled. Values rise
 * strictly from top to bottom, with gaps, so no two names share a value and each value picks out
 * exactly one entry.
 */
package app.res.strings;

/**
 * Being final, the class cannot be subclassed to add or shadow names. Because the fields are plain
 * ints, a value from FontIds or MenuIds type-checks anywhere a value from here does, and only the
 * numbers keep the tables apart. Drawable values lie between 2131230726 and 2131231216, font
 * values start at 2131296256, and the menu value is 2131623940.
 */
public final class DrawableIds {
    /**
     * This is the lowest value in the table. Within a run of names the values go up by one, for
     * example 2131230726 here and then 2131230727 on the next entry.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public static final int abc_action_bar_item_background_material = 2131230727;
    public static final int abc_btn_borderless_material = 2131230728;
    public static final int abc_btn_check_material = 2131230729;
    /**
     * The _to_on_ entries come in pairs whose names differ only in the trailing digits. Each pair
     * takes two consecutive values, here 2131230730 and 2131230731, and the radio and switch pairs
     * below do the same.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public static final int abc_btn_colored_material = 2131230732;
    public static final int abc_btn_default_mtrl_shape = 2131230733;
    public static final int abc_btn_radio_material = 2131230734;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    /**
     * Three abc_cab_ names take the consecutive values 2131230739 to 2131230741. The name order
     * inside the run matches the value order.
     */
    public static final int abc_cab_background_internal_bg = 2131230739;
    public static final int abc_cab_background_top_material = 2131230740;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230741;
    public static final int abc_control_background_material = 2131230742;
    public static final int abc_dialog_material_background = 2131230743;
    public static final int abc_edit_text_material = 2131230744;
    public static final int abc_ic_ab_back_material = 2131230745;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public static final int abc_ic_clear_material = 2131230747;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public static final int abc_ic_go_search_api_material = 2131230749;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public static final int abc_ic_menu_overflow_material = 2131230752;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public static final int abc_ic_search_api_material = 2131230756;
    public static final int abc_ic_star_black_16dp = 2131230757;
    public static final int abc_ic_star_black_36dp = 2131230758;
    public static final int abc_ic_star_black_48dp = 2131230759;
    public static final int abc_ic_star_half_black_16dp = 2131230760;
    public static final int abc_ic_star_half_black_36dp = 2131230761;
    public static final int abc_ic_star_half_black_48dp = 2131230762;
    public static final int abc_ic_voice_search_api_material = 2131230763;
    /**
     * The holo names mostly come in dark/light pairs. The dark entry always takes the lower value,
     * for example 2131230764 for dark and 2131230765 for light. The same holds for the
     * text_select_handle and tooltip_frame pairs further down.
     */
    public static final int abc_item_background_holo_dark = 2131230764;
    public static final int abc_item_background_holo_light = 2131230765;
    public static final int abc_list_divider_material = 2131230766;
    public static final int abc_list_divider_mtrl_alpha = 2131230767;
    public static final int abc_list_focused_holo = 2131230768;
    public static final int abc_list_longpressed_holo = 2131230769;
    public static final int abc_list_pressed_holo_dark = 2131230770;
    public static final int abc_list_pressed_holo_light = 2131230771;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230772;
    public static final int abc_list_selector_background_transition_holo_light = 2131230773;
    public static final int abc_list_selector_disabled_holo_dark = 2131230774;
    public static final int abc_list_selector_disabled_holo_light = 2131230775;
    public static final int abc_list_selector_holo_dark = 2131230776;
    public static final int abc_list_selector_holo_light = 2131230777;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230778;
    public static final int abc_popup_background_mtrl_mult = 2131230779;
    public static final int abc_ratingbar_indicator_material = 2131230780;
    public static final int abc_ratingbar_material = 2131230781;
    public static final int abc_ratingbar_small_material = 2131230782;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230783;
    /**
     * The two to_pressed entries differ only in their suffix digits and sit on consecutive values
     * 2131230784 and 2131230785, just after the off entry at 2131230783.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230785;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230786;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230787;
    public static final int abc_seekbar_thumb_material = 2131230788;
    public static final int abc_seekbar_tick_mark_material = 2131230789;
    public static final int abc_seekbar_track_material = 2131230790;
    public static final int abc_spinner_mtrl_am_alpha = 2131230791;
    public static final int abc_spinner_textfield_background_material = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    /**
     * Six handle names cover left, middle and right, each in a dark and light form. They run
     * without gaps from 2131230798 to 2131230803, with dark before light for each side.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230799;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230801;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230803;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230804;
    public static final int abc_textfield_default_mtrl_alpha = 2131230805;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_material = 2131230808;
    /**
     * This is the last abc_ name at 2131230809. The abc_ prefix spans 84 consecutive values from
     * 2131230726, and the account_ names carry on at 2131230810 without a gap.
     */
    public static final int abc_vector_test = 2131230809;
    public static final int account_back_arrow = 2131230810;
    public static final int account_blue_tick = 2131230811;
    public static final int account_btn_selector = 2131230812;
    public static final int account_corner_radius = 2131230813;
    public static final int account_rounded_btn = 2131230814;
    public static final int account_rounded_btn_unsel = 2131230815;
    public static final int account_setting_edit_box = 2131230816;
    /**
     * The sequence skips here: the value before is 2131230816 and this one is 2131230818, so no
     * name in this table maps to 2131230817. Code must not step through ids by adding one and
     * expect every value to resolve to an entry.
     */
    public static final int action_search_backgound = 2131230818;
    public static final int add = 2131230819;
    /**
     * This is a wider gap, from 2131230819 to 2131230824, so four values in between have no name
     * here.
     */
    public static final int arrow_right_white = 2131230824;
    public static final int arrow_rotation = 2131230825;
    public static final int arrow_white = 2131230826;
    public static final int attach_delete = 2131230838;
    public static final int authenticate = 2131230839;
    /**
     * The hide and show entries form a pair on consecutive values 2131230840 and 2131230841.
     */
    public static final int avd_hide_password = 2131230840;
    public static final int avd_show_password = 2131230841;
    public static final int back_arrow = 2131230842;
    public static final int badge = 2131230844;
    public static final int bg_circle_selected = 2131230845;
    public static final int bg_circle_today = 2131230846;
    public static final int bg_diver = 2131230847;
    public static final int bg_edittext_icon = 2131230848;
    public static final int blue_circle = 2131230850;
    public static final int blue_tick = 2131230851;
    /**
     * Gaps keep appearing from here on, for example 2131230851 to 2131230860 just before this
     * entry. The distance between two neighbouring names says nothing about how the entries
     * relate.
     */
    public static final int calendar_bg_selector = 2131230860;
    public static final int camera = 2131230861;
    public static final int check_green = 2131230868;
    public static final int checkbox_selector = 2131230870;
    public static final int chips_edittext_gb = 2131230871;
    public static final int circular_progress_drawable = 2131230873;
    public static final int common_button_sel = 2131230875;
    public static final int common_button_selector = 2131230876;
    public static final int common_button_unsel = 2131230877;
    public static final int common_full_open_on_phone = 2131230878;
    /**
     * Eighteen common_google_signin_btn_ names take the unbroken range 2131230879 to 2131230896.
     * Names vary by icon or text, dark or light, and a focused, normal or normal_background
     * suffix. The disabled form has no dark or light split, so each of icon and text has nine
     * names.
     */
    public static final int common_google_signin_btn_icon_dark = 2131230879;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230880;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230881;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230882;
    public static final int common_google_signin_btn_icon_disabled = 2131230883;
    public static final int common_google_signin_btn_icon_light = 2131230884;
    public static final int common_google_signin_btn_icon_light_focused = 2131230885;
    public static final int common_google_signin_btn_icon_light_normal = 2131230886;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230887;
    public static final int common_google_signin_btn_text_dark = 2131230888;
    public static final int common_google_signin_btn_text_dark_focused = 2131230889;
    public static final int common_google_signin_btn_text_dark_normal = 2131230890;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230891;
    public static final int common_google_signin_btn_text_disabled = 2131230892;
    public static final int common_google_signin_btn_text_light = 2131230893;
    public static final int common_google_signin_btn_text_light_focused = 2131230894;
    public static final int common_google_signin_btn_text_light_normal = 2131230895;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230896;
    /**
     * There is another skip here: 2131230896 is followed by 2131230898, leaving 2131230897
     * unnamed.
     */
    public static final int corner_radius_rectangle = 2131230898;
    public static final int cursor_pipe = 2131230902;
    public static final int custom_calendar_bg_selector = 2131230903;
    public static final int design_bottom_navigation_item_background = 2131230905;
    public static final int design_fab_background = 2131230906;
    public static final int design_ic_visibility = 2131230907;
    public static final int design_ic_visibility_off = 2131230908;
    public static final int design_password_eye = 2131230909;
    public static final int design_snackbar_background = 2131230910;
    public static final int edit_box = 2131230911;
    public static final int edit_box_white = 2131230912;
    public static final int edit_text_box = 2131230913;
    public static final int edit_text_box_white = 2131230914;
    public static final int emptyview_background = 2131230916;
    /**
     * The start_, middle_ and end_date names sit far apart in the file, at 2131231184, 2131231069
     * and 2131230917. Each has a today variant on the next value, so code picking the today form
     * can expect the plain form one value lower in each of these three pairs.
     */
    public static final int end_date_selected_bg = 2131230917;
    public static final int end_date_today_selected_bg = 2131230918;
    /**
     * The two googleg_ names differ only in disabled versus standard and sit on 2131230926 and
     * 2131230927.
     */
    public static final int googleg_disabled_color_18 = 2131230926;
    public static final int googleg_standard_color_18 = 2131230927;
    public static final int horizontal_divider = 2131230930;
    /**
     * The ic_ names form the longest prefix run, from 2131230932 to 2131231043, with many gaps.
     * One example is ic_align_right at 2131230939 followed by ic_arrow_down_icon at 2131230942.
     */
    public static final int ic_action_app_menu = 2131230932;
    public static final int ic_action_delete = 2131230933;
    public static final int ic_action_filter = 2131230934;
    public static final int ic_action_filter_selected = 2131230935;
    public static final int ic_add_attach = 2131230936;
    public static final int ic_align_center = 2131230937;
    public static final int ic_align_left = 2131230938;
    public static final int ic_align_right = 2131230939;
    public static final int ic_arrow_down_icon = 2131230942;
    public static final int ic_arrow_redo = 2131230943;
    public static final int ic_arrow_undo = 2131230944;
    public static final int ic_attach_file = 2131230945;
    public static final int ic_audio_file_icon = 2131230946;
    public static final int ic_bluetooth_connected_icon = 2131230947;
    public static final int ic_bluetooth_searching_icon = 2131230948;
    public static final int ic_bold = 2131230949;
    public static final int ic_brush_icon = 2131230950;
    public static final int ic_crop = 2131230954;
    public static final int ic_delete_trash_icon = 2131230955;
    public static final int ic_document = 2131230958;
    public static final int ic_edit = 2131230959;
    public static final int ic_eraser = 2131230961;
    /**
     * The checked and unchecked forms take consecutive values 2131230964 and 2131230965. The
     * flash_off/flash_on and unclaim/unclaim_filled pairs below follow the same one-apart pattern.
     */
    public static final int ic_favorite_checked = 2131230964;
    public static final int ic_favorite_unchecked = 2131230965;
    public static final int ic_finger_authentication = 2131230966;
    public static final int ic_fingerprinticon_success = 2131230967;
    public static final int ic_fingureprint_error = 2131230968;
    public static final int ic_flash_off = 2131230969;
    public static final int ic_flash_on = 2131230970;
    public static final int ic_folder = 2131230971;
    public static final int ic_fp_40px = 2131230972;
    public static final int ic_has_survey = 2131230973;
    public static final int ic_header_about = 2131230974;
    public static final int ic_home_icon = 2131230977;
    public static final int ic_italic = 2131230979;
    public static final int ic_keyboard_icon = 2131230980;
    public static final int ic_link = 2131230983;
    public static final int ic_list_1 = 2131230984;
    public static final int ic_list_3 = 2131230985;
    public static final int ic_local_folder_icon = 2131230986;
    public static final int ic_localfile_icon = 2131230987;
    public static final int ic_more_vert_icon = 2131230992;
    /**
     * Three ic_mtrl_chip_ names run from 2131230994 to 2131230996, followed directly by
     * ic_mw_arrow_right at 2131230997.
     */
    public static final int ic_mtrl_chip_checked_black = 2131230994;
    public static final int ic_mtrl_chip_checked_circle = 2131230995;
    public static final int ic_mtrl_chip_close_circle = 2131230996;
    public static final int ic_mw_arrow_right = 2131230997;
    public static final int ic_not_listed_location = 2131231000;
    public static final int ic_notification_icon = 2131231001;
    public static final int ic_overflow_menu = 2131231002;
    public static final int ic_play = 2131231003;
    public static final int ic_preview = 2131231004;
    public static final int ic_qrcode_image = 2131231008;
    public static final int ic_remove_attach_icon = 2131231019;
    public static final int ic_scrubber_normal = 2131231021;
    public static final int ic_sd_card_icon = 2131231022;
    public static final int ic_signature = 2131231024;
    public static final int ic_storage_icon = 2131231026;
    public static final int ic_strikethrough = 2131231027;
    public static final int ic_text_fileds_icon = 2131231033;
    public static final int ic_tick = 2131231034;
    public static final int ic_trash = 2131231036;
    public static final int ic_unclaim = 2131231038;
    public static final int ic_unclaim_filled = 2131231039;
    public static final int ic_underline = 2131231040;
    public static final int ic_video = 2131231043;
    public static final int image_placeholder = 2131231050;
    public static final int information = 2131231054;
    public static final int item_background = 2131231056;
    public static final int item_divider = 2131231057;
    /**
     * This middle entry and its today variant take 2131231069 and 2131231070. That matches the
     * one-apart pattern of the start and end date pairs.
     */
    public static final int middle_date_selected_bg = 2131231069;
    public static final int middle_date_selected_bg_middle_today = 2131231070;
    public static final int msg_unread = 2131231072;
    public static final int mtrl_snackbar_background = 2131231073;
    public static final int mtrl_tabs_default_indicator = 2131231074;
    /**
     * The mw_ names span 2131231076 to 2131231087. Value 2131231085 is skipped between
     * mw_ic_checked and mw_ic_placeholder.
     */
    public static final int mw_ic_arrow = 2131231076;
    public static final int mw_ic_arrow_back = 2131231077;
    public static final int mw_ic_back = 2131231078;
    public static final int mw_ic_camera = 2131231079;
    public static final int mw_ic_check = 2131231080;
    public static final int mw_ic_check_box_blank = 2131231081;
    public static final int mw_ic_check_box_checked = 2131231082;
    public static final int mw_ic_checkbox = 2131231083;
    public static final int mw_ic_checked = 2131231084;
    public static final int mw_ic_placeholder = 2131231086;
    public static final int mw_ic_radio_button = 2131231087;
    public static final int nav_button_normal_shape = 2131231088;
    public static final int nav_button_pressed_shape = 2131231089;
    public static final int nav_button_selector = 2131231090;
    public static final int navigation_empty_icon = 2131231092;
    /**
     * Thirteen notification-related names fill 2131231094 to 2131231106 with no gap, and
     * notify_panel_notification_icon_bg closes the run.
     */
    public static final int notification_action_background = 2131231094;
    public static final int notification_background = 2131231095;
    public static final int notification_bg = 2131231096;
    public static final int notification_bg_low = 2131231097;
    public static final int notification_bg_low_normal = 2131231098;
    public static final int notification_bg_low_pressed = 2131231099;
    public static final int notification_bg_normal = 2131231100;
    public static final int notification_bg_normal_pressed = 2131231101;
    public static final int notification_icon_background = 2131231102;
    public static final int notification_template_icon_bg = 2131231103;
    public static final int notification_template_icon_low_bg = 2131231104;
    public static final int notification_tile_bg = 2131231105;
    public static final int notify_panel_notification_icon_bg = 2131231106;
    public static final int order_up = 2131231108;
    public static final int photos = 2131231109;
    public static final int pre_task = 2131231111;
    /**
     * Here the value jumps 23, from pre_task at 2131231111 to 2131231134.
     */
    public static final int progress_drawable = 2131231134;
    public static final int que_mandatory = 2131231136;
    public static final int radio_button = 2131231138;
    public static final int reply_msg = 2131231140;
    public static final int rounded_corner = 2131231142;
    public static final int search_edit_text_box = 2131231144;
    public static final int section_divider = 2131231145;
    public static final int seek_bar_line_holo_light = 2131231146;
    public static final int seek_bar_line_primary = 2131231147;
    /**
     * This is the widest jump in the table: 30 steps from 2131231147 up to 2131231177.
     */
    public static final int settings = 2131231177;
    public static final int shadow_w_r3_s2 = 2131231178;
    public static final int solid_down_arrow = 2131231180;
    public static final int start_date_selected_bg = 2131231184;
    public static final int start_date_today_selected_bg = 2131231185;
    /**
     * The tab_ names start 18 values after start_date_today_selected_bg at 2131231185 and take
     * 2131231203 and 2131231204.
     */
    public static final int tab_more = 2131231203;
    public static final int tab_search = 2131231204;
    public static final int tooltip_frame_dark = 2131231211;
    public static final int tooltip_frame_light = 2131231212;
    public static final int vertical_divider = 2131231215;
    /**
     * This is the highest drawable value, 2131231216, one above vertical_divider.
     */
    public static final int vertical_space = 2131231216;
}
