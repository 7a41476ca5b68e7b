package com.valmeza.android.storepulse.project.surveys.models;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.prefs.PreferenceStore;

import java.util.ArrayList;

/**
 * Tab codes are compared as exact, case-sensitive strings. Some checks also accept the "REFRESH_"
 * prefixed form and others do not, so keep each list as written.
 */
public class SurveyTab {

    @SerializedName("key")
    private String key;

    /**
     * The description is read from "desc", "description" or "defaultText", whichever the JSON
     * supplies.
     */
    @SerializedName(value = "desc", alternate = {"description", "defaultText"})
    private String description;

    /**
     * Instantiates a new Survey tab.
     */
    public SurveyTab() {
    }

    /**
     * Instantiates a new Survey tab.
     *
     * @param key the tab key
     */
    public SurveyTab(String key) {
        this.key = key;
    }

    /**
     * Is walk tab boolean.
     *
     * @param tabKey the tab key
     * @return the boolean
     */
    public static boolean isWalkTab(String tabKey) {
        // Only the plain codes match; a "REFRESH_" prefixed code returns false here.
        return "tab-sw-conduct".equals(tabKey)
                || "tab-sw-schedule".equals(tabKey)
                || "tab-sw-act-on".equals(tabKey)
                || "tab-sw-act-on-template".equals(tabKey);
    }

    /**
     * Is tab.
     *
     * @param tabCode the tab code
     * @return true if is form create tab otherwise false.
     */
    public static boolean isCreateTab(String tabCode) {
        // The walk template tab counts as a create tab alongside the two form create tabs.
        return "tab-sw-act-on-template".equals(tabCode) ||
                "tab-form-created".equals(tabCode) ||
                "tab-form-act-create-on".equals(tabCode);
    }

    /**
     * Is schedule tab boolean.
     *
     * @param tabType the tab type
     * @return the boolean
     */
    public static boolean isScheduleTab(String tabType) {
        // This accepts the schedule tab with or without the "REFRESH_" prefix.
        return "tab-sw-schedule".equals(tabType) || "REFRESH_tab-sw-schedule".equals(tabType);
    }

    /**
     * Is not walk tab boolean.
     *
     * @param tabType the tab type
     * @return the boolean
     */
    public static boolean isNotWalkTab(String tabType) {
        // This is not the negation of isWalkTab. The act-on walk tabs return true here, while the
        // "REFRESH_" forms of the conduct and schedule tabs return false.
        return !"tab-sw-conduct".equals(tabType) && !"tab-sw-schedule".equals(tabType)
                && !"REFRESH_tab-sw-conduct".equals(tabType)
                && !"REFRESH_tab-sw-schedule".equals(tabType);
    }

    /**
     * Gets status code.
     *
     * @param tabCode the tab code
     * @return the status code
     */
    public static String getStatusCode(String tabCode) {
        // Only the two form create tabs give "C"; every other code, including null, gives "R".
        if ("tab-form-created".equals(tabCode) || "tab-form-act-create-on".equals(tabCode)) {
            return "C";
        } else {
            return "R";
        }
    }

    /**
     * Gets refresh code.
     *
     * @param tabCode the tab code
     * @return the refresh code
     */
    public static String getRefreshCode(String tabCode) {
        // This gives "C" for the walk template tab with or without the "REFRESH_" prefix and "R"
        // for anything else, including null.
        if ("tab-sw-act-on-template".equals(tabCode) || "REFRESH_tab-sw-act-on-template".equals(tabCode)) {
            return "C";
        } else {
            return "R";
        }
    }

    /**
     * Is act on tab boolean.
     *
     * @param tabStatus the tab status
     * @return the boolean
     */
    public static boolean isActOnForm(String tabStatus) {
        return "tab-form-act-create-on".equals(tabStatus) || "tab-form-act-submit-on".equals(tabStatus);
    }

    /**
     * Get tab ordinal for analytics report generation, returns 1, 2, 3 or 4
     *
     * @param tabCode the tab code
     * @return the tab ordinal
     */
    public static int getTabOrdinal(String tabCode) {
        // tabCode must not be null, because a switch on a null String throws NullPointerException.
        // Any unlisted code maps to 4.
        switch (tabCode) {
            case "tab-form-submitted":
                return 1;
            case "tab-form-created":
                return 2;
            case "tab-form-act-submit-on":
                return 3;
            default:
                return 4;
        }
    }

    /**
     * Parse tabs array list.
     *
     * @param value the value
     * @return the array list
     */
    public static ArrayList<SurveyTab> parseTabs(String value) {
        ArrayList<SurveyTab> tabs = new ArrayList<>();
        // Null or empty input makes Gson return null, which ends in an empty list. Malformed JSON
        // throws. The result is always a new mutable list, never null.
        ArrayList<SurveyTab> parsedTabs = PreferenceStore.getGson().fromJson(value, new TypeToken<ArrayList<SurveyTab>>() {
        }.getType());
        if (!AppUtils.isNullOrEmptyList(parsedTabs)) {
            tabs.addAll(parsedTabs);
        }
        return tabs;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SurveyTab surveyTab = (SurveyTab) o;

        // Tabs are equal when their keys match, two null keys included; the description is
        // ignored.
        return key != null ? key.equals(surveyTab.key) : surveyTab.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    /**
     * To surveyAction string.
     *
     * @param tabCode the tab code
     * @return the string
     */
    public String toSurveyAction(String tabCode) {
        // This maps the given code, not this tab's key. A null code throws NullPointerException,
        // and an unknown code gives an empty string.
        switch (tabCode) {
            case "tab-sw-conduct":
                return "CONDUCT_WALK";
            case "tab-sw-schedule":
                return "SCHEDULE_WALK";
            case "tab-sw-act-on":
                return "ACT_ON_WALK";
            case "tab-sw-act-on-template":
                return "ACT_ON_WALK_TEMPLATE";
            case "tab-form-submitted":
                return "FORMS_SUBMITTED";
            case "tab-form-created":
                return "FORMS_PUBLISHED";
            case "tab-form-act-submit-on":
                return "FORMS_AWAIT_APPROVAL";
            case "tab-form-act-create-on":
                return "FORMS_AWAIT_AUTHORIZE";
            default:
                return "";
        }
    }
}
