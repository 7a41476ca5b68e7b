package app.res.strings;

import com.valmeza.android.mywork1611.R;

/**
 * Names for the app's strings, taken from R. Only the names the code reads are listed.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final int ACCESS_FORBIDDEN = R.string.ACCESS_FORBIDDEN;
    public static final int ACCESS_FORBIDDEN_MSG = R.string.ACCESS_FORBIDDEN_MSG;
    public static final int ADD_DOMAIN = R.string.ADD_DOMAIN;
    public static final int ALERT_MESSAGE_FINGUREPRINT = R.string.ALERT_MESSAGE_FINGUREPRINT;
    public static final int ALERT_TITLE_FINGUREPRINT = R.string.ALERT_TITLE_FINGUREPRINT;
    public static final int APP_NOT_FOUND = R.string.APP_NOT_FOUND;
    public static final int ART_DOMAIN = R.string.ART_DOMAIN;
    public static final int ART_DUPLIACTE_DOMAIN = R.string.ART_DUPLIACTE_DOMAIN;
    public static final int ASK_EMAIL_REDIRECT = R.string.ASK_EMAIL_REDIRECT;
    public static final int AUTHENTICATION_CONFIRMATION_MSG = R.string.AUTHENTICATION_CONFIRMATION_MSG;
    public static final int CAMERA_PERMISSION = R.string.CAMERA_PERMISSION;
    public static final int CANCEL = R.string.CANCEL;
    public static final int CONFIRM = R.string.CONFIRM;
    public static final int CORP_LOGIN = R.string.CORP_LOGIN;
    public static final int DAS_URL = R.string.DAS_URL;
    public static final int DELETE = R.string.DELETE;
    public static final int DOMAIN_KEY = R.string.DOMAIN_KEY;
    public static final int DOWNLOAD = R.string.DOWNLOAD;
    public static final int DOWNLOADED = R.string.DOWNLOADED;
    public static final int EDIT_APPLICATION_URL = R.string.EDIT_APPLICATION_URL;
    public static final int EDIT_DAS_URL = R.string.EDIT_DAS_URL;
    public static final int EMAIL = R.string.EMAIL;
    public static final int ENTER_APPLICATION_URL = R.string.ENTER_APPLICATION_URL;
    public static final int ENTER_DOMAIN = R.string.ENTER_DOMAIN;
    public static final int ERROR = R.string.ERROR;
    public static final int FIELD_MANDATORY = R.string.FIELD_MANDATORY;
    public static final int FINGERPRINT_NOT_RECOGNIZED = R.string.FINGERPRINT_NOT_RECOGNIZED;
    public static final int FINGERPRINT_NOT_SUPPORTED = R.string.FINGERPRINT_NOT_SUPPORTED;
    public static final int FINGERPRINT_PERMISSION_NOT_ENABLED = R.string.FINGERPRINT_PERMISSION_NOT_ENABLED;
    public static final int FINGERPRINT_REGISTER_ONE = R.string.FINGERPRINT_REGISTER_ONE;
    public static final int LOADING_TITLE = R.string.LOADING_TITLE;
    public static final int LOCKSCREEN_NOT_ENABLED = R.string.LOCKSCREEN_NOT_ENABLED;
    public static final int LOGIN_FAIL = R.string.LOGIN_FAIL;
    public static final int MANUALLY_ENTER_PRODUCT_KEY = R.string.MANUALLY_ENTER_PRODUCT_KEY;
    public static final int NO_INTERNET_MESSAGE = R.string.NO_INTERNET_MESSAGE;
    public static final int OK = R.string.OK;
    public static final int PASS_MATCH_ERR = R.string.PASS_MATCH_ERR;
    public static final int PREF_PROXY_PORT_LABEL = R.string.PREF_PROXY_PORT_LABEL;
    public static final int PREF_PROXY_URL_LABEL = R.string.PREF_PROXY_URL_LABEL;
    public static final int PROCEED = R.string.PROCEED;
    public static final int QR_SCANNING_INSTRUCTION = R.string.QR_SCANNING_INSTRUCTION;
    public static final int REGISTRATION_CODE = R.string.REGISTRATION_CODE;
    public static final int SAVE_EDITED_DAS_URL_MESSAGE = R.string.SAVE_EDITED_DAS_URL_MESSAGE;
    public static final int SCAN_CODE = R.string.SCAN_CODE;
    public static final int SCAN_MANDATE_MESSAGE = R.string.SCAN_MANDATE_MESSAGE;
    public static final int SELECT_CORRECT_QR_CODE = R.string.SELECT_CORRECT_QR_CODE;
    public static final int SEND_EMAIL_ERROR = R.string.SEND_EMAIL_ERROR;
    public static final int SEND_MAIL = R.string.SEND_MAIL;
    public static final int SERVER_CONFIG_PINS_ERR = R.string.SERVER_CONFIG_PINS_ERR;
    public static final int SERVER_URL = R.string.SERVER_URL;
    public static final int SETTINGS = R.string.SETTINGS;
    public static final int SHARE_LOGS = R.string.SHARE_LOGS;
    public static final int SHARE_VIA = R.string.SHARE_VIA;
    public static final int SSL_CERTIFICATE_ERROR = R.string.SSL_CERTIFICATE_ERROR;
    public static final int STORAGE_ERROR = R.string.STORAGE_ERROR;
    public static final int TITLE_PASSWORD = R.string.TITLE_PASSWORD;
    public static final int TITLE_USERID = R.string.TITLE_USERID;
    public static final int TRY_AGAIN = R.string.TRY_AGAIN;
    public static final int VALID_URL = R.string.VALID_URL;
    public static final int YES = R.string.YES;
    public static final int account_configPreferences = R.string.account_configPreferences;
    public static final int account_mwconfig_user_session = R.string.account_mwconfig_user_session;
    public static final int account_name = R.string.account_name;
    public static final int account_type = R.string.account_type;
    public static final int mwconfig_encryption = R.string.mwconfig_encryption;
    public static final int mwconfig_fpPreferences = R.string.mwconfig_fpPreferences;
    public static final int mwconfig_fp_List = R.string.mwconfig_fp_List;
    public static final int mwconfig_fp_List_Size = R.string.mwconfig_fp_List_Size;
    public static final int mwconfig_fp_domain_key = R.string.mwconfig_fp_domain_key;
    public static final int mwconfig_fp_enabled = R.string.mwconfig_fp_enabled;
    public static final int mwconfig_fp_fromSplash = R.string.mwconfig_fp_fromSplash;
    public static final int mwconfig_fp_server_url = R.string.mwconfig_fp_server_url;
    public static final int mwconfig_fp_user_id = R.string.mwconfig_fp_user_id;
    public static final int mwconfig_iv = R.string.mwconfig_iv;
}
