/*
 * Keeps survey filter settings per tab in a static map keyed by tab code, so every caller asking
 * for the same tab shares one mutable instance. getSurveyFilter creates a reset instance on first
 * request. clone gives a copy that can be edited and later put back with revertSurveyFilter.
 * resetAll drops every tab's filter.
 */
package com.valmeza.android.storepulse.model.filter;

import com.valmeza.android.storepulse.project.filter.model.UnitData;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * <p>
 * This class is Encapsulates Survey filter data from GUI to Application
 * </p>
 */
public class RSPSurveyFilter implements Cloneable {


    public static final String CAL = "CAL";
    /**
     * Shared across the process; an entry lives until resetAll clears it or a revert replaces it.
     */
    private static HashMap<String, RSPSurveyFilter> filterHashMap = new HashMap<>();
    public int selectedViewTypePos = 0;
    public String queryTitle;
    public String filterId;
    public String filterName;
    public String queryDesc;
    public Date startDate;
    public Date endDate;
    public String viewType;
    public String uniqueId;
    public boolean isSurveyFilterApplied;
    public WalkType walkType;
    public UnitData unit;
    public ArrayList<SurveyTab> statusTxnCat;
    public String formCategoryId;
    public boolean isOverdue;
    private final String tabCode;

    private RSPSurveyFilter(String tabCode) {
        this.tabCode = tabCode;
        resetSurveyFilter();
    }


    /**
     * A missing key and a stored null both lead to a fresh reset instance, so the result is never
     * null.
     */
    public static RSPSurveyFilter getSurveyFilter(String tabCode) {
        if (filterHashMap == null) {
            filterHashMap = new HashMap<>();
        }
        if (!filterHashMap.containsKey(tabCode) || filterHashMap.get(tabCode) == null) {
            filterHashMap.put(tabCode, new RSPSurveyFilter(tabCode));
        }
        return filterHashMap.get(tabCode);
    }

    public static void resetAll() {
        filterHashMap.clear();
    }

    /**
     * <p>
     * This method is used for revert back the changes
     * </p>
     *
     * @param tabCode filter tab code
     * @param filter  instance of the filter
     */
    public static void revertSurveyFilter(String tabCode, RSPSurveyFilter filter) {
        // Puts the given instance in place of the current one, for example a clone taken before
        // edits, so getSurveyFilter returns it next.
        if (filterHashMap != null) {
            filterHashMap.put(tabCode, filter);
        }

    }

    @Override
    public RSPSurveyFilter clone() throws CloneNotSupportedException {
        RSPSurveyFilter filterObj = (RSPSurveyFilter) super.clone();
        filterObj.statusTxnCat = new ArrayList<>(statusTxnCat);
        return filterObj;
    }

    public String getTabCode() {
        return tabCode;
    }

    /**
     * The upload jobs treat a status as filtered out only while this returns true.
     */
    public boolean isFilterApplied() {
        return isSurveyFilterApplied;
    }

    /**
     * Restores every mutable field to its default, leaving an empty status list and the applied
     * flag false; the final tabCode is kept.
     */
    public void resetSurveyFilter() {
        this.selectedViewTypePos = 0;
        this.queryTitle = "";
        this.filterId = "";
        this.filterName = "";
        this.queryDesc = "";
        this.startDate = null;
        this.endDate = null;
        this.viewType = "";
        this.isSurveyFilterApplied = false;
        this.walkType = null;
        this.unit = null;
        this.statusTxnCat = new ArrayList<>(0);
        this.uniqueId = "";
        this.formCategoryId = "";
        this.isOverdue = false;

    }

}
