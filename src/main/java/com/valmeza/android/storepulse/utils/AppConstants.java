package com.valmeza.android.storepulse.utils;

/**
 * Shared constants. The values were worked out from how the callers use them: status values are
 * compared with the server's "status" field (which elsewhere in the code is compared with "OK"),
 * markers are searched for in raw response bodies, flags are sent or compared as "Y".
 */
public final class AppConstants {
    private AppConstants() {
    }

    // Server status values
    public static final String STATUS_OK = "OK";
    public static final String STR_OK = STATUS_OK;
    public static final String OK_STATUS = STATUS_OK;
    public static final String SUCCESS = STATUS_OK;
    public static final String SUCCESS_STATUS = STATUS_OK;
    public static final String STATUS_SUCCESS = STATUS_OK;

    // Looked for with contains/startsWith in raw response bodies, e.g. {"status":"OK",...}
    public static final String SUCCESS_RESPONSE = "\"OK\"";
    public static final String SUCCESS_MARKER = SUCCESS_RESPONSE;
    public static final String FORM_RESPONSE_MARKER = SUCCESS_RESPONSE;
    public static final String CLOSE_RESPONSE_PREFIX = STATUS_OK;

    /** Message status of a closed comment thread. */
    public static final String CLOSED_STATUS = "C";

    // Y/N flags
    public static final String YES_TEXT = "Y";
    public static final String FLAG_ENABLED = YES_TEXT;
    public static final String FLAG_ON = YES_TEXT;
    public static final String ldrShipFlag = YES_TEXT;
    public static final String OVERDUE_FLAG = YES_TEXT;
    public static final String DEFAULT_FLAG = YES_TEXT;
    public static final String FROM_MOB = YES_TEXT;
    /** Sent as "fromActionBox"; the responder compares it with YES_TEXT. */
    public static final String FROM_ACTION_BOX = YES_TEXT;
    /** A "fromActionBox" value for walks opened from an external action box. */
    public static final String EXTERNAL_ACTION_BOX = "E";
    /** Panel entries whose takeAction equals this (any case) show the take-action button. */
    public static final String TAKE_ACTION_BUTTON = YES_TEXT;
    /** Latest-fetch mode sent with survey list requests. */
    public static final String CREATION_MODE_CREATE = "C";

    // Geofence: LoginManager.getLabelForCode returns LABEL_CODE_4 for code 4 (a map check is
    // required); the switch screens recognise that label under the other two names.
    public static final String LABEL_CODE_4 = "MAP_REQUIRED";
    public static final String MAP_REQUIRED_MESSAGE = LABEL_CODE_4;
    public static final String GEOFENCE_BLOCKED = LABEL_CODE_4;

    // Priorities
    public static final int PRIORITY_NOT_SET = -1;
    public static final int DEFAULT_PRIORITY = PRIORITY_NOT_SET;

    // Date formats
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_FORMAT = DATE_FORMAT;
    public static final String SERVER_DATE_FORMAT = DATE_FORMAT;
    public static final String WEEK_DATE_FORMAT = "dd MMM";

    public static final String URL_SEPARATOR = "/";
    public static final String DEFAULT_ERROR = "Something went wrong. Please try again.";
}
