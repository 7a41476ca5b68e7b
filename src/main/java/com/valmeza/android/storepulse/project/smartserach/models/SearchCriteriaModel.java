/*
 * Holds the search filter state: free text, a tag, case sensitivity, a date choice with its dates,
 * and the chosen application and categories. It is Serializable and mapped to JSON by Gson.
 * Callers change fields through plain accessors. resetFilters restores the text, date and category
 * choices and sets the date window to the current month, while setDates takes the window from a
 * list of dates. The DATE_OPTION constants name the values 0 to 3, and resetFilters stores 0, the
 * value of DATE_OPTION_NONE.
 */
package com.valmeza.android.storepulse.project.smartserach.models;

import app.util.AndroidUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SearchCriteriaModel implements Serializable {

    public static int DATE_OPTION_NONE = 0;
    public static int DATE_OPTION_PREDEFINED = 1;
    public static int DATE_OPTION_SPECIFIC = 2;
    public static int DATE_OPTION_RANGE = 3;

    @SerializedName("textForSearch")
    private String textForSearch = "";
    @SerializedName("tagForSearch")
    private String tagForSearch = "";
    @SerializedName("ignoreCase")
    private boolean ignoreCase = true;
    /**
     * startDate and endDate are public and stay null unless Gson, resetFilters or setDates assigns
     * them.
     */
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("endDate")
    public String endDate;
    @SerializedName("specificDurationStartDate")
    private String specificDurationStartDate = "";
    @SerializedName("specificDurationEndDate")
    private String specificDurationEndDate = "";
    @SerializedName("dateSelectionOption")
    private int dateSelectionOption;
    @SerializedName("applicationCategory")
    private ArrayList<SearchParam> applicationCategory = new ArrayList<>(0);
    @SerializedName("selectedApplication")
    private SearchParam selectedApplication;

    /**
     * Set membership follows SearchParam equality, so two entries with the same key count once.
     */
    @SerializedName("selectedCategory")
    private HashSet<SearchParam> selectedCategory = new HashSet<>(0);

    /**
     * Leaves applicationCategory and selectedApplication untouched, so the loaded application list
     * and the chosen application survive a reset. getCurrentMonthRange is called twice, once for
     * each end of the range.
     */
    public void resetFilters() {
        textForSearch = "";
        tagForSearch = "";
        ignoreCase = true;
        startDate = AndroidUtils.getCurrentMonthRange().first;
        endDate = AndroidUtils.getCurrentMonthRange().second;
        specificDurationEndDate = "";
        specificDurationStartDate = "";
        dateSelectionOption = 0;
        // A fresh set replaces the old one rather than clearing it, so a set obtained earlier
        // through getSelectedCategory keeps its contents.
        setSelectedCategory(new HashSet<>(0));
    }


    public void setDateSelectionOption(int dateSelectionOption) {

        this.dateSelectionOption = dateSelectionOption;
    }

    public void setSelectedApplication(SearchParam selectedApplication) {
        this.selectedApplication = selectedApplication;
    }

    public void setSpecificDurationEndDate(String specificDurationEndDate) {
        this.specificDurationEndDate = specificDurationEndDate;
    }

    public void setApplicationCategory(ArrayList<SearchParam> applicationCategory) {
        this.applicationCategory = applicationCategory;
    }

    public SearchParam getSelectedApplication() {
        return selectedApplication;
    }

    public HashSet<SearchParam> getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(HashSet<SearchParam> selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public ArrayList<SearchParam> getApplicationCategory() {
        return applicationCategory;
    }

    public void setTagForSearch(String tagForSearch) {
        this.tagForSearch = tagForSearch;
    }

    public String getTextForSearch() {
        return textForSearch;
    }

    public void setTextForSearch(String textForSearch) {
        this.textForSearch = textForSearch;
    }

    public String getTagForSearch() {
        return tagForSearch;
    }


    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getSpecificDurationStartDate() {
        return specificDurationStartDate;
    }

    public void setSpecificDurationStartDate(String specificDurationStartDate) {
        this.specificDurationStartDate = specificDurationStartDate;
    }

    public String getSpecificDurationEndDate() {
        return specificDurationEndDate;
    }

    public int getDateSelectionOption() {
        return dateSelectionOption;
    }

    /**
     * Only the first and last elements are used: for [d1, d2, d3] the window is d1 to d3. A
     * one-element list gives the same start and end, and an empty list throws
     * IndexOutOfBoundsException. The list order decides the window, because nothing here sorts it.
     */
    public void setDates(List<String> dates) {
        this.startDate = dates.get(0);
        this.endDate = dates.get(dates.size() - 1);
    }
}
