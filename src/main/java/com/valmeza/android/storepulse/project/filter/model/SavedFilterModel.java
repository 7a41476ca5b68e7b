package com.valmeza.android.storepulse.project.filter.model;

import android.text.TextUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.project.filter.datamodels.FilterData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import app.log.Logger;
import app.prefs.PreferenceStore;

/**
 * A saved filter ready to apply: its id, name, owner and category, and its values read from the
 * criteria string the filter screens save ("KEY:value;", for example "FT:pump;ST:N,C;PR:1,2;").
 * The keys mean different things per screen, so the screen kind is given when reading: survey
 * filters (store walks and forms), smart search, messaging, tasks (corp) and overdue. A row of
 * the saved filter list can also be a section header (title and type), or the blank "no filter"
 * entry (not selectable), which clears the filter.
 */
public class SavedFilterModel implements Serializable {

    private static final String TAG = "SavedFilterModel";

    /** Preference key of the default filters per survey tab (storeDefaultFilters). */
    private static final String DEFAULT_FILTERS_KEY = "SURVEY_DEFAULT_FILTERS";

    /** Preference key prefix of the default filter linked to an execution level. */
    private static final String LINKED_FILTER_KEY = "LINKED_FILTER_";

    private String filterId;
    private String filterName;
    private String userId;
    private String filterType;
    private String category;
    private String subCategory;
    private String filterCode;
    private boolean defaultFilter;
    private boolean selected;
    private boolean selectable = true;
    private int viewType;

    // Pulse filter values
    private String source;
    private String status;
    private String messageType;
    private String eventType;
    private String smartSearchTag;
    private String caseSensitive;
    private String searchApplication;
    private String smartSearchCategory;
    private String sortOrder;
    private String sortBy;
    private String filterSearch;
    private String filterMessageText;
    private String projectStatus;
    private String filterEventTag;
    private String localProjects;
    private String priority;
    private String requestorOrg;
    private String calFilterOrg;
    private String org;
    private String execUnit;
    private String calView;
    private String corpTask;
    private String fromDate;
    private String toDate;
    private String storeIds;

    // Survey filter values
    private String surveyViewType;
    private String walkTypeId;
    private String surveyTitle;
    private String surveyDesc;
    private String surveyStartDate;
    private String surveyEndDate;
    private String unitId;
    private String surveyStatus;
    private String uniqueId;
    private String formCategoryId;
    private boolean overdue;

    public SavedFilterModel() {
    }

    /**
     * A section header row of the saved filter list.
     */
    public SavedFilterModel(String title, int viewType) {
        this.filterName = title;
        this.viewType = viewType;
        this.selectable = false;
    }

    /**
     * A filter made only of a criteria string (a default filter of a survey tab).
     */
    public static SavedFilterModel create(String criteria, boolean isSurvey, boolean isSearch, boolean isMessaging, boolean isCorp) {
        SavedFilterModel model = new SavedFilterModel();
        model.readCriteria(criteria, isSurvey, isSearch, isMessaging);
        if (isCorp) {
            model.corpTask = "Y";
        }
        return model;
    }

    public SavedFilterModel withData(FilterData data, boolean isSurvey, boolean isSearch, boolean isMessaging, boolean isCorp, boolean isOverdue, String filterCode) {
        if (data == null) {
            return this;
        }
        filterId = data.getId();
        filterName = data.getName();
        userId = data.getUserId();
        category = data.getCategory();
        filterType = "SYSTEM".equalsIgnoreCase(data.getUserId()) ? "SYSTEM" : "CUSTOM";
        defaultFilter = "Y".equalsIgnoreCase(data.getIsDefault());
        this.filterCode = filterCode;
        readCriteria(data.getCriteria(), isSurvey, isSearch, isMessaging);
        subCategory = !TextUtils.isEmpty(data.getSubCategory()) ? data.getSubCategory() : source;
        if (isCorp) {
            corpTask = "Y";
        }
        if (isOverdue) {
            overdue = true;
        }
        return this;
    }

    public SavedFilterModel applyFilterData(FilterData data, boolean isSurvey, boolean isSearch, boolean isMessaging, boolean isCorp, boolean isOverdue) {
        return withData(data, isSurvey, isSearch, isMessaging, isCorp, isOverdue, null);
    }

    public SavedFilterModel withFilterData(FilterData data, boolean isSurvey, boolean isSearch, boolean isMessaging, boolean isCorp, boolean isOverdue) {
        return withData(data, isSurvey, isSearch, isMessaging, isCorp, isOverdue, null);
    }

    private void readCriteria(String criteria, boolean isSurvey, boolean isSearch, boolean isMessaging) {
        if (TextUtils.isEmpty(criteria)) {
            return;
        }
        for (String section : criteria.split(";")) {
            int colon = section.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String key = section.substring(0, colon).trim();
            String value = section.substring(colon + 1).trim();
            if (isSurvey) {
                readSurveyValue(key, value);
            } else {
                readPulseValue(key, value, isSearch, isMessaging);
            }
        }
    }

    private void readPulseValue(String key, String value, boolean isSearch, boolean isMessaging) {
        switch (key) {
            case "FT": filterSearch = value; break;
            case "EVENT_TAGS": filterEventTag = value; break;
            case "ST": status = value; break;
            case "PR": priority = value; break;
            case "MT":
                if (isMessaging) {
                    filterMessageText = value;
                } else {
                    messageType = value;
                }
                break;
            case "ET": eventType = value; break;
            case "FS": projectStatus = value; break;
            case "TAG": smartSearchTag = value; break;
            case "TAGS":
                if (isSearch) {
                    smartSearchTag = value;
                }
                break;
            case "SB": sortBy = value; break;
            case "SO": sortOrder = value; break;
            case "RL": requestorOrg = value; break;
            case "EL": calFilterOrg = value; break;
            case "EXL": org = value; break;
            case "SU": execUnit = value; break;
            case "LP": localProjects = value; break;
            case "SOURCE": source = value; break;
            case "CORPTASK": corpTask = value; break;
            case "CALVIEW": calView = value; break;
            case "IC": caseSensitive = value; break;
            case "AP": searchApplication = value; break;
            case "CAT": smartSearchCategory = value; break;
            case "FD": fromDate = value; break;
            case "TD": toDate = value; break;
            case "TC": storeIds = value; break;
            default: break;
        }
    }

    private void readSurveyValue(String key, String value) {
        switch (key) {
            case "VT": surveyViewType = value; break;
            case "WT":
            case "SWWT": walkTypeId = value; break;
            case "FT":
            case "SWT": surveyTitle = value; break;
            case "DESC": surveyDesc = value; break;
            case "ST": surveyStartDate = value; break;
            case "ET": surveyEndDate = value; break;
            case "UNIT": unitId = value; break;
            case "STATUS":
            case "SWST": surveyStatus = value; break;
            case "UNIQUEID": uniqueId = value; break;
            case "CAT": formCategoryId = value; break;
            case "SOURCE": source = value; break;
            case "OVERDUE": overdue = "Y".equalsIgnoreCase(value); break;
            default: break;
        }
    }

    /**
     * Copies the survey values of model onto the survey filter. The walk type, unit and status
     * picks are kept as ids on the model (getWalkTypeId, getUnitId, getSurveyStatus).
     */
    public void applySurveyFilter(RSPSurveyFilter filter, SavedFilterModel model) {
        if (filter == null || model == null) {
            return;
        }
        if (!TextUtils.isEmpty(model.filterId)) {
            filter.filterId = model.filterId;
        }
        if (!TextUtils.isEmpty(model.filterName)) {
            filter.filterName = model.filterName;
        }
        if (!TextUtils.isEmpty(model.surveyTitle)) {
            filter.queryTitle = model.surveyTitle;
        }
        if (!TextUtils.isEmpty(model.surveyDesc)) {
            filter.queryDesc = model.surveyDesc;
        }
        if (!TextUtils.isEmpty(model.uniqueId)) {
            filter.uniqueId = model.uniqueId;
        }
        if (!TextUtils.isEmpty(model.formCategoryId)) {
            filter.formCategoryId = model.formCategoryId;
        }
        if (!TextUtils.isEmpty(model.surveyViewType)) {
            filter.viewType = model.surveyViewType;
        }
        filter.isOverdue = model.overdue;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
            if (!TextUtils.isEmpty(model.surveyStartDate)) {
                filter.startDate = dateFormat.parse(model.surveyStartDate);
            }
            if (!TextUtils.isEmpty(model.surveyEndDate)) {
                filter.endDate = dateFormat.parse(model.surveyEndDate);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    public void applyFilter(RSPSurveyFilter filter, SavedFilterModel model) {
        applySurveyFilter(filter, model);
    }

    /**
     * Keeps the default filter of each survey tab (tab key to filter).
     */
    public void storeDefaultFilters(HashMap<String, SavedFilterModel> defaultFilters) {
        PreferenceStore.getInstance().put(DEFAULT_FILTERS_KEY, defaultFilters);
    }

    /**
     * Links the default filter to an execution level, or removes the link when model is null.
     */
    public void setLinkedFilter(String execLevelId, SavedFilterModel model) {
        if (model == null) {
            PreferenceStore.getInstance().remove(LINKED_FILTER_KEY + execLevelId);
        } else {
            PreferenceStore.getInstance().put(LINKED_FILTER_KEY + execLevelId, model);
        }
    }

    /**
     * No saved filter behind this entry (the blank "no filter" row or a header).
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(filterId);
    }

    public boolean isEmptyFilter() {
        return isEmpty();
    }

    public boolean isFilterApplied() {
        return !isEmpty();
    }

    /**
     * The blank "no filter" row: choosing it clears the filter.
     */
    public boolean isClearFilter() {
        return isEmpty() && !selectable && viewType == 0;
    }

    public boolean isCustom() {
        return !"SYSTEM".equals(filterType);
    }

    public boolean isDefaultFilter() {
        return defaultFilter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public int getViewType() {
        return viewType;
    }

    public String getTitle() {
        return filterSearch;
    }

    public String getFilterId() { return filterId; }
    public String getFilterName() { return filterName; }
    public String getUserId() { return userId; }
    public String getFilterType() { return filterType; }
    public String getCategory() { return category; }
    public String getSubCategory() { return subCategory; }
    public String getFilterCode() { return filterCode; }
    public String getSource() { return source; }
    public String getStatus() { return status; }
    public String getMessageType() { return messageType; }
    public String getEventType() { return eventType; }
    public String getSmartSearchTag() { return smartSearchTag; }
    public String getCaseSensitive() { return caseSensitive; }
    public String getSearchApplication() { return searchApplication; }
    public String getSmartSearchCategory() { return smartSearchCategory; }
    public String getSortOrder() { return sortOrder; }
    public String getSortBy() { return sortBy; }
    public String getFilterSearch() { return filterSearch; }
    public String getFilterMessageText() { return filterMessageText; }
    public String getProjectStatus() { return projectStatus; }
    public String getFilterEventTag() { return filterEventTag; }
    public String getLocalProjects() { return localProjects; }
    public String getPriority() { return priority; }
    public String getRequestorOrg() { return requestorOrg; }
    public String getCalFilterOrg() { return calFilterOrg; }
    public String getOrg() { return org; }
    public String getExecUnit() { return execUnit; }
    public String getCalView() { return calView; }
    public String getCorpTask() { return corpTask; }
    public String getFromDate() { return fromDate; }
    public String getToDate() { return toDate; }
    public String getStoreIds() { return storeIds; }
    public String getWalkTypeId() { return walkTypeId; }
    public String getUnitId() { return unitId; }
    public String getSurveyStatus() { return surveyStatus; }

    // Survey filter values, read by SurveyFilterActivity when a saved filter is picked.
    public String getSurveyViewType() { return surveyViewType; }
    public String getSurveyTitle() { return surveyTitle; }
    public String getSurveyDesc() { return surveyDesc; }
    public String getSurveyStartDate() { return surveyStartDate; }
    public String getSurveyEndDate() { return surveyEndDate; }
    public String getUniqueId() { return uniqueId; }
    public String getFormCategoryId() { return formCategoryId; }
    public boolean isOverdue() { return overdue; }
}
