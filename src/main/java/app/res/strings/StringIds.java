/*
 * Declares a fixed table of named int constants and nothing else: there are no methods, no
 * instance state, and no field changes after class initialization. Callers pick values by name, so
 * the names are the contract, and the numbers only need to be told apart from one another. Most
 * fields get their value in the declaration and are compile-time constants. The rest are blank
 * finals that get their one value in the static block at the end of the class, which runs once
 * when the class is first initialized.
 */
package app.res.strings;

/**
 * Being final, the class cannot be subclassed, so no other type can add or shadow entries through
 * inheritance; with no constructor declared Java supplies a default one, but nothing here needs an
 * instance because every field is static.
 */
final public class StringIds {
    /**
     * A static final int with a literal initializer like this is a constant variable: the compiler
     * copies the number into every class that reads it, so a caller compiled against an older
     * value keeps that number until it is itself recompiled, and reading the field never triggers
     * initialization of this class.
     */
    public static final int APPLICATION_VERSION = 2131755070;
    public static final int LIBRARY_VERSION = 2131755340;
    /**
     * The account_ entries are declared out of numeric order: account_name comes first although
     * its 2131755848 is above account_FORMS at 2131755832. Taken by value, the group runs from
     * 2131755832 to 2131755849 in character order of the name suffixes, capitals before lower
     * case, so FORMS precedes configPreferences and name precedes type. Declaration order carries
     * no meaning here.
     */
    public static final int account_name = 2131755848;
    public static final int account_type = 2131755849;
    public static final int account_FORMS = 2131755832;
    public static final int account_das_url = 2131755846;
    public static final int account_KERNEL_BUILD_VERSION = 2131755833;
    public static final int account_LIB_VERSION = 2131755834;


    /**
     * RTM_CAL_A_CAL and RTM_CAL_B_CAL take 2131755835 and 2131755836, and RTM_CAL_M_CAL takes
     * 2131755838, with RTM_CAL_LEADERSHIP at 2131755837 between B and M because L sorts between
     * them; the same rule puts RTM_REPT at 2131755842, after RTM_OFDVIEW at 2131755841.
     */
    public static final int account_RTM_CAL_A_CAL = 2131755835;
    public static final int account_RTM_CAL_B_CAL = 2131755836;
    public static final int account_RTM_REPT = 2131755842;
    public static final int account_RTM_CAL_LEADERSHIP = 2131755837;
    public static final int account_RTM_OFDVIEW = 2131755841;
    public static final int account_RTM_SW_CT = 2131755843;
    public static final int account_RTM_SW_INBOX = 2131755844;
    public static final int account_mwconfig_user_session = 2131755847;
    public static final int account_configPreferences = 2131755845;
    public static final int account_RTM_CAL_M_CAL = 2131755838;
    public static final int account_RTM_IN_FRM_RPT = 2131755839;
    public static final int account_RTM_IN_SWA_RPT = 2131755840;
    /**
     * FILE_DOWNLOADING has no initializer, so it is a blank final that the static block must
     * assign exactly once; the compiler rejects the class if that assignment is missing or
     * repeated. Its value is not a constant expression, so callers read the field at run time
     * instead of copying the number, the first such read runs the static block, and the field
     * cannot be a switch case label or an annotation element value.
     */
    public static final int FILE_DOWNLOADING;
    public static final int TYPE = 2131755724;
    public static final int FORWARD = 2131755294;
    public static final int APPLY = 2131755071;
    /**
     * TOTAL_ATTACH_MAXSIZE_VALIDATE and ATTACH_MAXSIZE_VALIDATE are declared side by side, but the
     * static block gives them 2131755719 and 2131755094, so neighbouring declarations say nothing
     * about neighbouring values.
     */
    public static final int TOTAL_ATTACH_MAXSIZE_VALIDATE;
    public static final int ATTACH_MAXSIZE_VALIDATE;
    public static final int ASK_EMAIL_INFO = 2131755084;
    public static final int ORGANIZATION = 2131755438;
    public static final int NO_INTERNET_MESSAGE = 2131755420;
    /**
     * ERROR gets 2131755232 in the static block, while the inline ERROR_NUM_RANGE and
     * ERROR_NUM_SIZE_RANGE hold 2131755237 and 2131755238; a switch over these values could use
     * the two inline fields as case labels, but not ERROR.
     */
    public static final int ERROR;
    public static final int ACCESS_FORBIDDEN_MSG = 2131755025;
    public static final int ACCESS_FORBIDDEN = 2131755024;
    public static final int SAVED_SUCCESSFULLY = 2131755584;
    public static final int MODEULE_NOT_FOUND;
    public static final int NO_LOGS_PRESENT = 2131755422;
    public static final int APP_NOT_FOUND = 2131755074;
    public static final int OUT_OF_STORE_MESSAGE = 2131755448;
    public static final int COMPRESS = 2131755141;
    public static final int PLEASE_SELECT = 2131755459;
    public static final int SCAN_CODE = 2131755594;
    /**
     * The static block assigns these two in name order, MSG first with 2131755639 and TITLE with
     * 2131755640, which is the reverse of their order here.
     */
    public static final int SESSION_EXPIRED_TITLE;
    public static final int SESSION_EXPIRED_MSG;
    public static final int FINGERPRINT_SUCCESS = 2131755279;
    public static final int LOCATION_PERMISSION_MESSAGE = 2131755352;
    public static final int NO_DATA_MSG = 2131755419;
    public static final int VALID_URL = 2131755750;
    public static final int ERROR_NUM_SIZE_RANGE = 2131755238;
    public static final int ART_CLEAR = 2131755076;
    public static final int EDIT = 2131755205;
    public static final int TEMPLATES = 2131755708;
    public static final int SELECT_CORRECT_QR_CODE = 2131755608;
    public static final int DOC_BROWSER;
    public static final int ERROR_NUM_RANGE = 2131755237;
    public static final int GALLERY = 2131755300;
    public static final int AUTHENTICATION_CONFIRMATION_MSG = 2131755095;
    public static final int OPTIONS = 2131755437;
    public static final int ORG_LEVEL = 2131755439;
    public static final int COMPOSE_MESSAGE = 2131755140;
    public static final int SELECTED = 2131755604;
    public static final int SPECIFIC_STORES = 2131755655;
    public static final int CAMERA_PERMISSION;
    public static final int DESELECT_ALL = 2131755185;
    public static final int LINK = 2131755341;
    public static final int DOWNLOADED = 2131755199;
    public static final int DETAILS = 2131755187;
    public static final int EDIT_DAS_URL = 2131755210;
    public static final int GROUPS = 2131755307;
    public static final int PROCEED;
    public static final int ENTER_DOMAIN = 2131755225;
    public static final int MANUALLY_ENTER_PRODUCT_KEY = 2131755364;
    public static final int DONT_HAVE_QR_CODE = 2131755196;
    public static final int ACCOUNT_ENTER_PRODUCT_KEY = 2131755027;
    public static final int ACCOUNT_LOGIN_SCHEME = 2131755028;
    public static final int USERS = 2131755745;
    public static final int CHOOSE = 2131755125;
    public static final int SSL_CERTIFICATE_ERROR = 2131755656;
    public static final int BRUSH_SIZE = 2131755108;
    public static final int OPACITY = 2131755435;
    public static final int SELECT_DOMAIN = 2131755612;
    public static final int COPY_CLIP_MESSAGE = 2131755153;
    public static final int DELETE = 2131755178;
    public static final int VALID_SEARCH_TXT = 2131755749;
    public static final int SEARCH_TEXT = 2131755603;
    public static final int MY_VIEW = 2131755391;
    public static final int ASK_EMAIL_REDIRECT = 2131755085;
    public static final int SEARCH_RESULTS = 2131755602;
    /**
     * CANCEL, like OK, NO and YES further down, is a blank final, so code that matches a value
     * against them has to use == comparisons rather than switch labels; a change to their numbers
     * in the static block reaches callers without recompiling them.
     */
    public static final int CANCEL;
    public static final int UNIT = 2131755728;
    public static final int SELECT_ALL = 2131755606;
    public static final int SELECT_OPT = 2131755617;
    public static final int EMAIL_LOGS = 2131755217;
    public static final int ALL = 2131755052;
    public static final int ZENVANIA = 2131755666;
    public static final int STORE_VIEW = 2131755671;
    public static final int CAMERA = 2131755113;
    public static final int HIERARCHY = 2131755308;
    public static final int LANGUAGE = 2131755332;
    public static final int TAKE_PICTURE = 2131755702;
    public static final int RESET = 2131755553;
    public static final int DELETE_CONFIRM = 2131755179;
    public static final int PROFILE = 2131755470;
    public static final int WRITE_LOGS;
    public static final int OUT_OF_STORE = 2131755447;
    public static final int AUTHORIZE = 2131755096;
    public static final int BRUSH_COLOR = 2131755107;
    public static final int COPY = 2131755152;
    public static final int SEARCH = 2131755599;
    public static final int CORP_LOGIN = 2131755155;
    public static final int CATEGORY = 2131755119;
    public static final int DONE = 2131755195;
    public static final int MAX_ATTACH_MSG;
    public static final int PREVIEW = 2131755462;
    public static final int REGISTRATION_CODE = 2131755536;
    public static final int OK;
    public static final int CONFIGURE_BRUSH = 2131755142;
    public static final int SAVE_TEMPLATE = 2131755589;
    public static final int NO;
    public static final int DAY_CALENDAR = 2131755173;
    public static final int READ = 2131755522;
    public static final int ADD_DOMAIN = 2131755042;
    public static final int FIELD_MANDATORY = 2131755255;
    public static final int FILE = 2131755256;
    /**
     * COMPLETE (2131755136) and COMPLETE_ACTION_USING (2131755137) are declared far apart, yet
     * both are set in the static block with consecutive values, the shorter name first.
     */
    public static final int  COMPLETE;
    public static final int EMAIL = 2131755216;
    public static final int TEMPLATE_NAME = 2131755709;
    public static final int REDIRECT_TO_LOGIN = 2131755535;
    public static final int SERVER_URL = 2131755637;
    public static final int VERSIONS = 2131755751;
    public static final int ADD_TAG = 2131755045;
    public static final int UPDATE_ERROR = 2131755742;
    public static final int YES;
    public static final int DEPT_VIEW = 2131755183;
    public static final int SAVE_EDITED_DAS_URL_MESSAGE = 2131755587;
    /**
     * This entry sits among unrelated ones, yet its 2131755977 falls between
     * mwconfig_questionNumber at 2131755976 and mwconfig_subquestion_text at 2131755978 near the
     * end of the class, matching name order rather than position in this file.
     */
    public static final int mwconfig_store_work_image_content_description = 2131755977;
    public static final int CONTENT = 2131755150;
    public static final int EXPIRES_BY = 2131755246;
    public static final int ABOUT_EMAIL_TEXT = 2131755023;
    public static final int UPDATED_SUCCESSFULLY = 2131755741;
    public static final int REGISTRATION_FAILED_MSG = 2131755537;
    public static final int TODAY = 2131755717;
    public static final int CLEAR_DATA = 2131755129;
    public static final int DOMAIN_KEY = 2131755193;
    /**
     * mwconfig_mw_su holds 2131755969, filling the value between the static-block
     * mwconfig_month_name_format at 2131755968 and mwconfig_pref_doc_server_url_key at 2131755970,
     * although all three are declared far apart.
     */
    public static final int mwconfig_mw_su = 2131755969;
    public static final int SAVING;
    public static final int DOMAIN_KEYS;
    /**
     * Callers refer to each field by its exact spelling, so renaming any entry, this one included,
     * breaks every class that uses it at compile time, whatever its value.
     */
    public static final int ALERT_MESSAGE_FINGUREPRINT = 2131755050;
    public static final int DOWNLOAD;
    public static final int DOWNLOADING;
    public static final int mwconfig_ASSIGN_DUTY_MANGER = 2131755906;
    public static final int DAS_URL = 2131755165;
    public static final int DOWNLOAD_ERROR;
    public static final int ART_DUPLIACTE_DOMAIN = 2131755078;
    public static final int DESCRIPTION = 2131755184;
    public static final int FAVORITE = 2131755253;
    public static final int INVALID_DATE;
    public static final int INVALID_FILE_FORMAT;
    public static final int PASS_MATCH_ERR = 2131755454;
    public static final int VERSION_NAME = 2131755753;
    /**
     * Of the three _SETUP fields, only this one has no initializer; the static block gives it
     * 2131755907, just below mwconfig_IS_APP_ONLINE at 2131755908 and mwconfig_LANGUAGE_SETUP at
     * 2131755909.
     */
    public static final int mwconfig_BROADCAST_SETUP;
    public static final int mwconfig_LANGUAGE_SETUP = 2131755909;
    public static final int mwconfig_REG_DEVICE_SETUP = 2131755939;
    public static final int mwconfig_VIEW_TYPE = 2131755942;
    /**
     * The mwconfig_PERM_ fields form one unbroken run from 2131755910 for ABOUT to 2131755938 for
     * TASK_VIEW, ordered by name. Three of them, FORM, MY_ACCOUNT and STORE_WALK, are blank finals
     * whose static-block values fill the gaps between the inline ones: FORM, for example, gets
     * 2131755917, between ENABLE_ACT_NOW at 2131755916 and FORMS_AWAIT_APPROVAL at 2131755918.
     */
    public static final int mwconfig_PERM_FORMS_PUBLISHED = 2131755920;
    public static final int mwconfig_PERM_STORE_PROJECTS = 2131755933;
    public static final int mwconfig_PERM_FORMS_SUBMITTED = 2131755921;
    public static final int mwconfig_PERM_FORMS_AWAIT_APPROVAL = 2131755918;
    public static final int mwconfig_PERM_FORMS_AWAIT_AUTHORIZE = 2131755919;
    /**
     * STORE_WALK gets 2131755936 in the static block and STORE_WALK_CAL has 2131755937 inline, so
     * consecutive values can still differ in whether they count as compile-time constants.
     */
    public static final int mwconfig_PERM_STORE_WALK;
    public static final int mwconfig_PERM_STORE_WALK_CAL = 2131755937;
    public static final int mwconfig_PERM_MY_ACCOUNT;
    public static final int COMPLETE_ACTION_USING;
    public static final int mwconfig_PERM_STORE_VIEW = 2131755935;
    public static final int mwconfig_PERM_MY_VIEW = 2131755928;
    public static final int mwconfig_PERM_TASK_VIEW = 2131755938;
    public static final int mwconfig_PERM_OVERDUE = 2131755929;
    public static final int mwconfig_PERM_PAGE_REFRESH = 2131755930;
    public static final int mwconfig_PERM_ENABLE_ACT_NOW = 2131755916;
    public static final int mwconfig_PERM_ACT_ON_WALK_TEMPLATE = 2131755912;
    public static final int mwconfig_PERM_ABOUT = 2131755910;
    public static final int mwconfig_PERM_MWSWA_SEARCH = 2131755926;
    public static final int mwconfig_PERM_CALENDAR = 2131755913;
    public static final int mwconfig_PERM_DEPT_VIEW = 2131755915;
    public static final int mwconfig_PERM_GENERAL_MESSAGES = 2131755922;
    public static final int mwconfig_PERM_MESSAGING = 2131755924;
    public static final int mwconfig_PERM_INCOMING = 2131755923;
    public static final int mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS = 2131755934;
    public static final int TRY_AGAIN = 2131755722;
    public static final int mwconfig_IS_APP_ONLINE = 2131755908;
    public static final int mwconfig_PERM_RSP_SEARCH = 2131755931;
    public static final int mwconfig_PERM_ACT_ON_WALK = 2131755911;
    public static final int mwconfig_PERM_CONDUCT_WALK = 2131755914;
    public static final int mwconfig_PERM_MWFORM_SEARCH = 2131755925;
    public static final int mwconfig_PERM_SCHEDULE_WALK = 2131755932;
    public static final int mwconfig_PERM_FORM;
    /**
     * The static block gives LOGOUT 2131755357, LOG_EMAIL_ADDRESS 2131755359 and LOG_FILES_PATH
     * 2131755360, and the inline LOGOUT_SUCCESS_MSG holds the 2131755358 between them, because the
     * letter O sorts before the underscore.
     */
    public static final int LOGOUT;
    public static final int LOG_EMAIL_ADDRESS;
    public static final int LOG_FILES_PATH;
    public static final int ADD_URL = 2131755047;
    public static final int EDIT_IMAGE_SAVED_SUCCESSFULLY;
    public static final int EDIT_CROP_CHANGES_SAVE;
    public static final int EDIT_ROTATE_CHANGES_SAVE;
    public static final int EDIT_APPLICATION_URL = 2131755208;
    public static final int ART_DOMAIN = 2131755077;
    public static final int LOGIN_FAIL = 2131755356;
    public static final int NO_ITEM_SELECTED = 2131755421;
    public static final int DEPARTMENT = 2131755181;
    public static final int LOCKSCREEN_NOT_ENABLED = 2131755355;
    public static final int CHK_LOG_OUT;
    public static final int NO_SUPP_APP_MSG;
    /**
     * The three RSP_DEFAULT_ fields are blank finals with consecutive static-block values from
     * 2131755575 to 2131755577; the proxy label entries further down hold unrelated inline values.
     */
    public static final int RSP_DEFAULT_PROXY_PORT;
    public static final int RSP_DEFAULT_PROXY_URL;
    public static final int RSP_DEFAULT_SERVER_URL;
    public static final int ENABLE_PROXY;
    public static final int NETWORK_NOT_AVAI;
    public static final int SW_INBOX = 2131755692;
    public static final int NO_MODULE_ERROR = 2131755424;
    public static final int TITLE_PASSWORD = 2131755714;
    public static final int TITLE_USERID = 2131755715;
    public static final int SHARE_VIA = 2131755643;
    public static final int SHARE_LOGS = 2131755642;
    public static final int SETTINGS;
    public static final int DISPLAY_TEXT = 2131755191;
    public static final int QR_SCANNING_INSTRUCTION = 2131755514;
    public static final int ALL_STORES = 2131755059;
    public static final int ALERT_TITLE_FINGUREPRINT = 2131755051;
    public static final int FINGERPRINT_DESCRIPTION = 2131755273;
    public static final int FINGERPRINT_HINT = 2131755274;
    public static final int FINGERPRINT_NOT_RECOGNIZED = 2131755275;
    public static final int FINGERPRINT_NOT_SUPPORTED = 2131755276;
    public static final int FINGERPRINT_PERMISSION_NOT_ENABLED = 2131755277;
    public static final int FINGERPRINT_REGISTER_ONE = 2131755278;
    public static final int ADD = 2131755036;
    public static final int LOCATION_PERMISSION_TITLE = 2131755353;
    public static final int CLOSE = 2131755132;
    public static final int SOURCE = 2131755653;
    public static final int EXEC_LEVEL = 2131755244;
    public static final int FILE_BROWSE;
    public static final int FILE_RECENT;
    public static final int FILE_VIDEO;
    public static final int FILE_MUSIC;
    /**
     * Of the seven FILE_ fields declared here, only FILE_PICTURES has an initializer. Its
     * 2131755264 lies between FILE_NOT_AVAILABLE (2131755263) and FILE_RECENT (2131755265), both
     * set in the static block, which therefore skips 2131755264.
     */
    public static final int FILE_PICTURES = 2131755264;
    public static final int FILE_INTERNAL_STORAGE;
    public static final int FILE_EXTERNAL_STORAGE;
    /**
     * The QNOTE_ fields are declared roughly in reverse of their values: QNOTE_TO comes first here
     * but is last at 2131755512, and QNOTE_ADD_CRITERIA at 2131755507 follows directly after
     * Q9_FAQ at 2131755506, since digits sort before letters.
     */
    public static final int QNOTE_TO = 2131755512;
    public static final int QNOTE_CRITERIA_VALIDATION = 2131755511;
    public static final int QNOTE_CC = 2131755510;
    public static final int QNOTE_BCC = 2131755509;
    public static final int QNOTE_ADD_CRITERIA = 2131755507;
    public static final int QNOTE_ADD_GROUP = 2131755508;
    public static final int SELECT_UNIT = 2131755622;
    public static final int FILE_WRITE_ERROR;
    public static final int SEND_EMAIL_ERROR = 2131755633;
    public static final int SEND_MAIL = 2131755634;
    public static final int FILE_NOT_AVAILABLE;
    public static final int NO_APPLICATION_INSTALLED;
    public static final int ART_ERROR;
    public static final int STORAGE_ERROR;
    public static final int SEND = 2131755632;
    public static final int ENTER_APPLICATION_URL = 2131755223;
    public static final int SERVER_CONFIG_PINS_ERR = 2131755636;
    public static final int LOADING_TITLE;
    public static final int LOADING_MESSAGE = 2131755346;
    public static final int LOADING_MESSAGE_SECOND = 2131755347;
    public static final int LOGOUT_SUCCESS_MSG = 2131755358;
    /**
     * The URL label is declared before the port label, but by value the port comes first at
     * 2131755460, the URL at 2131755461, and PREVIEW follows at 2131755462.
     */
    public static final int PREF_PROXY_URL_LABEL = 2131755461;
    public static final int PREF_PROXY_PORT_LABEL = 2131755460;
    public static final int REPLY = 2131755545;
    public static final int REPORT_PROBLEM = 2131755547;
    public static final int mtrl_chip_close_icon_content_description = 2131755905;
    public static final int FAQ = 2131755252;

    /**
     * The static block sets this to 2131755053, between ALL at 2131755052 and ALL_IMAGE at
     * 2131755056; the order ALL, ALLOW..., ALL_... follows from O sorting before the underscore.
     */
    public static final int ALLOW_CHROME_TAB_LOGIN_ENABLED;

    /**
     * Values follow the character order of the names, not the numbers inside them: A10_FAQ through
     * A14_FAQ take 2131755008 to 2131755012, and only then do A1_FAQ through A9_FAQ take
     * 2131755013 to 2131755021, because 0 sorts before the underscore in A10_ against A1_.
     */
    public static final int A10_FAQ = 2131755008;
    public static final int A11_FAQ = 2131755009;
    public static final int A12_FAQ = 2131755010;
    public static final int A13_FAQ = 2131755011;
    public static final int A14_FAQ = 2131755012;
    public static final int A1_FAQ = 2131755013;
    public static final int A2_FAQ = 2131755014;
    public static final int A3_FAQ = 2131755015;
    public static final int A4_FAQ = 2131755016;
    public static final int A5_FAQ = 2131755017;
    public static final int A6_FAQ = 2131755018;
    public static final int A7_FAQ = 2131755019;
    public static final int A8_FAQ = 2131755020;
    public static final int A9_FAQ = 2131755021;
    public static final int ACTION_INITIATED = 2131755031;
    public static final int ALL_IMAGE;
    public static final int ATTACHMENT = 2131755090;
    public static final int CLEAR = 2131755128;
    public static final int CONFIRM = 2131755143;
    public static final int CONFIRM_ACTION = 2131755144;
    public static final int CONFIRM_PASS = 2131755145;
    public static final int DAS_REGISTRATION_CODE;
    public static final int DONT_SEND = 2131755197;
    public static final int EDIT_GROUP = 2131755211;
    public static final int EXTEND_SESSION_MSG;
    public static final int EXTEND_SESSION_TITLE;
    public static final int INCOMING = 2131755320;
    public static final int PICTURE;
    /**
     * The Q entries follow the same character order as the A entries: Q10_FAQ to Q14_FAQ hold
     * 2131755493 to 2131755497, and Q1_FAQ to Q9_FAQ hold 2131755498 to 2131755506.
     */
    public static final int Q10_FAQ = 2131755493;
    public static final int Q11_FAQ = 2131755494;
    public static final int Q12_FAQ = 2131755495;
    public static final int Q13_FAQ = 2131755496;
    public static final int Q14_FAQ = 2131755497;
    public static final int Q1_FAQ = 2131755498;
    public static final int Q2_FAQ = 2131755499;
    public static final int Q3_FAQ = 2131755500;
    public static final int Q4_FAQ = 2131755501;
    public static final int Q5_FAQ = 2131755502;
    public static final int Q6_FAQ = 2131755503;
    public static final int Q7_FAQ = 2131755504;
    public static final int Q8_FAQ = 2131755505;
    public static final int Q9_FAQ = 2131755506;
    public static final int SAVE = 2131755582;
    public static final int SCAN_MANDATE_MESSAGE = 2131755595;
    public static final int SELECTED_STORES = 2131755605;
    public static final int SWITCH_DEPT_VIEW = 2131755688;
    public static final int USER = 2131755744;
    /**
     * The abc_ entries run without a gap from 2131755793 to 2131755831, one per line in the order
     * declared, so the run has no free value inside it, and any value placed between two of its
     * ends would repeat an existing entry.
     */
    public static final int abc_action_bar_home_description = 2131755793;
    public static final int abc_action_bar_up_description = 2131755794;
    public static final int abc_action_menu_overflow_description = 2131755795;
    public static final int abc_action_mode_done = 2131755796;
    public static final int abc_activity_chooser_view_see_all = 2131755797;
    public static final int abc_activitychooserview_choose_application = 2131755798;
    public static final int abc_capital_off = 2131755799;
    public static final int abc_capital_on = 2131755800;
    public static final int abc_font_family_body_1_material = 2131755801;
    public static final int abc_font_family_body_2_material = 2131755802;
    public static final int abc_font_family_button_material = 2131755803;
    public static final int abc_font_family_caption_material = 2131755804;
    public static final int abc_font_family_display_1_material = 2131755805;
    public static final int abc_font_family_display_2_material = 2131755806;
    public static final int abc_font_family_display_3_material = 2131755807;
    public static final int abc_font_family_display_4_material = 2131755808;
    public static final int abc_font_family_headline_material = 2131755809;
    public static final int abc_font_family_menu_material = 2131755810;
    public static final int abc_font_family_subhead_material = 2131755811;
    public static final int abc_font_family_title_material = 2131755812;
    public static final int abc_menu_alt_shortcut_label = 2131755813;
    public static final int abc_menu_ctrl_shortcut_label = 2131755814;
    public static final int abc_menu_delete_shortcut_label = 2131755815;
    public static final int abc_menu_enter_shortcut_label = 2131755816;
    public static final int abc_menu_function_shortcut_label = 2131755817;
    public static final int abc_menu_meta_shortcut_label = 2131755818;
    public static final int abc_menu_shift_shortcut_label = 2131755819;
    public static final int abc_menu_space_shortcut_label = 2131755820;
    public static final int abc_menu_sym_shortcut_label = 2131755821;
    public static final int abc_prepend_shortcut_label = 2131755822;
    public static final int abc_search_hint = 2131755823;
    public static final int abc_searchview_description_clear = 2131755824;
    public static final int abc_searchview_description_query = 2131755825;
    public static final int abc_searchview_description_search = 2131755826;
    public static final int abc_searchview_description_submit = 2131755827;
    public static final int abc_searchview_description_voice = 2131755828;
    public static final int abc_shareactionprovider_share_with = 2131755829;
    public static final int abc_shareactionprovider_share_with_application = 2131755830;
    public static final int abc_toolbar_collapse_description = 2131755831;
    /**
     * app_name gets 2131755852 in the static block, one below appbar_scrolling_view_behavior at
     * 2131755853, because the underscore sorts before lower-case b.
     */
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131755853;
    public static final int bottom_sheet_behavior = 2131755857;
    public static final int build_num;
    public static final int character_counter_content_description = 2131755862;
    public static final int character_counter_pattern = 2131755863;
    /**
     * The common_google_play_services_ entries run without a gap from 2131755867 to 2131755881 in
     * the order declared, and the three common_ entries after them continue the run up to
     * 2131755884.
     */
    public static final int common_google_play_services_enable_button = 2131755867;
    public static final int common_google_play_services_enable_text = 2131755868;
    public static final int common_google_play_services_enable_title = 2131755869;
    public static final int common_google_play_services_install_button = 2131755870;
    public static final int common_google_play_services_install_text = 2131755871;
    public static final int common_google_play_services_install_title = 2131755872;
    public static final int common_google_play_services_notification_channel_name = 2131755873;
    public static final int common_google_play_services_notification_ticker = 2131755874;
    public static final int common_google_play_services_unknown_issue = 2131755875;
    public static final int common_google_play_services_unsupported_text = 2131755876;
    public static final int common_google_play_services_update_button = 2131755877;
    public static final int common_google_play_services_update_text = 2131755878;
    public static final int common_google_play_services_update_title = 2131755879;
    public static final int common_google_play_services_updating_text = 2131755880;
    public static final int common_google_play_services_wear_update_text = 2131755881;
    public static final int common_open_on_phone = 2131755882;
    public static final int common_signin_button_text = 2131755883;
    public static final int common_signin_button_text_long = 2131755884;
    /**
     * display_build_num, like build_num above it, is a blank final; the static block gives them
     * 2131755887 and 2131755859.
     */
    public static final int display_build_num;
    public static final int fab_transformation_scrim_behavior = 2131755889;
    public static final int fab_transformation_sheet_behavior = 2131755890;
    public static final int hide_bottom_view_on_scroll_behavior = 2131755899;
    public static final int mwconfig_SWITCH_DEPART = 2131755940;
    public static final int mwconfig_SWITCH_UNIT = 2131755941;
    public static final int mwconfig_comment_data = 2131755943;
    /**
     * These four blank finals receive consecutive static-block values from 2131755944 to
     * 2131755947, sitting between the inline mwconfig_comment_data at 2131755943 and
     * mwconfig_devicePreferences at 2131755948.
     */
    public static final int mwconfig_day_name_format;
    public static final int mwconfig_db_cipher;
    public static final int mwconfig_db_name;
    public static final int mwconfig_defaultPreferences;
    public static final int mwconfig_devicePreferences = 2131755948;
    public static final int mwconfig_device_registered_user_id = 2131755949;
    public static final int mwconfig_encryption = 2131755950;
    public static final int mwconfig_fcmPreferences = 2131755951;
    public static final int mwconfig_fcmToken = 2131755952;
    public static final int mwconfig_feed_details = 2131755953;
    public static final int mwconfig_fpPreferences = 2131755954;
    public static final int mwconfig_fp_List = 2131755955;
    public static final int mwconfig_fp_List_Size = 2131755956;
    public static final int mwconfig_fp_domain_key = 2131755957;
    public static final int mwconfig_fp_enabled = 2131755958;
    public static final int mwconfig_fp_fromSplash = 2131755959;
    public static final int mwconfig_fp_server_url = 2131755960;
    public static final int mwconfig_fp_user_id = 2131755961;
    public static final int mwconfig_from_nav_msg = 2131755962;
    public static final int mwconfig_isPrivateDevice = 2131755963;
    public static final int mwconfig_is_reassign = 2131755964;
    public static final int mwconfig_is_reply = 2131755965;
    public static final int mwconfig_is_reply_all = 2131755966;
    public static final int mwconfig_iv = 2131755967;
    /**
     * mwconfig_month_name_format gets 2131755968, right after mwconfig_iv at 2131755967 and one
     * below mwconfig_mw_su, which is declared far up the file.
     */
    public static final int mwconfig_month_name_format;
    public static final int mwconfig_pref_doc_server_url_key = 2131755970;
    public static final int mwconfig_pref_id_SSO_ENABLE = 2131755971;
    public static final int mwconfig_pref_proxy_port_key = 2131755972;
    public static final int mwconfig_pref_proxy_url_key = 2131755973;
    public static final int mwconfig_pref_version_name = 2131755974;
    public static final int mwconfig_pulse_image_content_description = 2131755975;
    public static final int mwconfig_questionNumber = 2131755976;
    public static final int mwconfig_subquestion_text = 2131755978;
    public static final int mwconfig_your_store_attr_list = 2131755979;
    /**
     * The inline path_password_ entries take consecutive values from 2131755987 to 2131755990,
     * directly after password_toggle_content_description at 2131755986.
     */
    public static final int password_toggle_content_description = 2131755986;
    public static final int path_password_eye = 2131755987;
    public static final int path_password_eye_mask_strike_through = 2131755988;
    public static final int path_password_eye_mask_visible = 2131755989;
    public static final int path_password_strike_through = 2131755990;
    public static final int search_menu_title = 2131755997;
    public static final int status_bar_notification_info_overflow = 2131756002;

    static {
        // Each of the 69 blank finals declared above gets its single value here, listed in
        // character order of the names with values rising from 2131755053 to 2131755968. A new
        // declaration without an initializer needs a matching line in this block, or compilation
        // fails. Class initialization runs this block once, and the JVM holds back other threads
        // until it finishes, so no code outside the class sees these fields unset.
        ALLOW_CHROME_TAB_LOGIN_ENABLED = 2131755053;
        ALL_IMAGE = 2131755056;
        ART_ERROR = 2131755079;
        ATTACH_MAXSIZE_VALIDATE = 2131755094;
        CAMERA_PERMISSION = 2131755114;
        CANCEL = 2131755115;
        CHK_LOG_OUT = 2131755123;
        COMPLETE = 2131755136;
        COMPLETE_ACTION_USING = 2131755137;
        DAS_REGISTRATION_CODE = 2131755164;
        DOC_BROWSER = 2131755192;
        DOMAIN_KEYS = 2131755194;
        DOWNLOAD = 2131755198;
        DOWNLOADING = 2131755200;
        DOWNLOAD_ERROR = 2131755201;
        EDIT_CROP_CHANGES_SAVE = 2131755209;
        EDIT_IMAGE_SAVED_SUCCESSFULLY = 2131755212;
        EDIT_ROTATE_CHANGES_SAVE = 2131755213;
        ENABLE_PROXY = 2131755220;
        ERROR = 2131755232;
        EXTEND_SESSION_MSG = 2131755248;
        EXTEND_SESSION_TITLE = 2131755249;
        FILE_BROWSE = 2131755258;
        // FILE_DOWNLOADING is the first blank final declared but is assigned here in name order,
        // between FILE_BROWSE at 2131755258 and FILE_EXTERNAL_STORAGE at 2131755260.
        FILE_DOWNLOADING = 2131755259;
        FILE_EXTERNAL_STORAGE = 2131755260;
        FILE_INTERNAL_STORAGE = 2131755261;
        FILE_MUSIC = 2131755262;
        FILE_NOT_AVAILABLE = 2131755263;
        FILE_RECENT = 2131755265;
        FILE_VIDEO = 2131755266;
        FILE_WRITE_ERROR = 2131755267;
        INVALID_DATE = 2131755325;
        INVALID_FILE_FORMAT = 2131755326;
        LOADING_TITLE = 2131755348;
        LOGOUT = 2131755357;
        LOG_EMAIL_ADDRESS = 2131755359;
        LOG_FILES_PATH = 2131755360;
        MAX_ATTACH_MSG = 2131755370;
        MODEULE_NOT_FOUND = 2131755382;
        NETWORK_NOT_AVAI = 2131755397;
        NO = 2131755401;
        NO_APPLICATION_INSTALLED = 2131755418;
        NO_SUPP_APP_MSG = 2131755431;
        // OK, like NO, YES and CANCEL, is read from this field at run time, so changing 2131755434
        // here takes effect in callers without recompiling them, unlike any inline constant.
        OK = 2131755434;
        PICTURE = 2131755457;
        PROCEED = 2131755469;
        RSP_DEFAULT_PROXY_PORT = 2131755575;
        RSP_DEFAULT_PROXY_URL = 2131755576;
        RSP_DEFAULT_SERVER_URL = 2131755577;
        SAVING = 2131755590;
        SESSION_EXPIRED_MSG = 2131755639;
        SESSION_EXPIRED_TITLE = 2131755640;
        SETTINGS = 2131755641;
        STORAGE_ERROR = 2131755663;
        TOTAL_ATTACH_MAXSIZE_VALIDATE = 2131755719;
        WRITE_LOGS = 2131755786;
        YES = 2131755789;
        // From here the block assigns the lower-case names, which sort after every capitalised
        // one, so their values, from 2131755852 upwards, are the highest in the block.
        app_name = 2131755852;
        build_num = 2131755859;
        display_build_num = 2131755887;
        mwconfig_BROADCAST_SETUP = 2131755907;
        mwconfig_PERM_FORM = 2131755917;
        mwconfig_PERM_MY_ACCOUNT = 2131755927;
        mwconfig_PERM_STORE_WALK = 2131755936;
        mwconfig_day_name_format = 2131755944;
        mwconfig_db_cipher = 2131755945;
        mwconfig_db_name = 2131755946;
        mwconfig_defaultPreferences = 2131755947;
        // This last assignment completes the block; if a line is removed here, the declared field
        // is left without its required single assignment and compilation fails.
        mwconfig_month_name_format = 2131755968;
    }
}
