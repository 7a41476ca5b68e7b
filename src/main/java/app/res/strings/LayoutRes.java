package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's layouts, taken from R. Only the names the code reads are listed.
 */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int account_setting_row_item = R.layout.account_setting_row_item;
    public static final int activity_document = R.layout.activity_document;
    public static final int activity_forbidden = R.layout.activity_forbidden;
    public static final int activity_local_file_list = R.layout.activity_local_file_list;
    public static final int activity_logout_receiver = R.layout.activity_logout_receiver;
    public static final int activity_utils_setting = R.layout.activity_utils_setting;
    public static final int activity_video_player = R.layout.activity_video_player;
    public static final int base_layout = R.layout.base_layout;
    public static final int file_item_layout = R.layout.file_item_layout;
    public static final int fingerprint_dialog_container = R.layout.fingerprint_dialog_container;
    public static final int fragment_fingerprint_confirmation = R.layout.fragment_fingerprint_confirmation;
    public static final int fragment_pager_base_layout = R.layout.fragment_pager_base_layout;
    public static final int fragment_rflx_setting = R.layout.fragment_rflx_setting;
    public static final int login_webview = R.layout.login_webview;
    public static final int report_problem_bottom_sheet = R.layout.report_problem_bottom_sheet;
    public static final int rflxutils_actions_dialog_fragment = R.layout.rflxutils_actions_dialog_fragment;
    public static final int rflxutils_item_action = R.layout.rflxutils_item_action;
    public static final int rfxutils_attachment_layout = R.layout.rfxutils_attachment_layout;
    public static final int rfxutils_clear_edit_view = R.layout.rfxutils_clear_edit_view;
    public static final int rfxutils_editor_actions = R.layout.rfxutils_editor_actions;
    public static final int rfxutils_inline_search_view = R.layout.rfxutils_inline_search_view;
    public static final int rfxutils_segmented_control = R.layout.rfxutils_segmented_control;
    public static final int tab_custom_view = R.layout.tab_custom_view;
    public static final int titlebar = R.layout.titlebar;
}
