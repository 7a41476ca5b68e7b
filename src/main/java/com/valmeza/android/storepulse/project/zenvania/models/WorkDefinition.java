package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.addtask.RSPPriority;
import com.valmeza.android.utils.models.AttachmentModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Definition of a store work form as returned by the definition service (parsed with Gson in
 * ZenvaNiaUnitListHelper): which rows to show, their option lists and limits, the values of the
 * work when it is edited, and the defaults and lists of the adhoc recurrence option pages.
 * Dates are strings in dateFormat.
 */
public class WorkDefinition {
    private String zenvaNiaId;
    private String mode;
    private String title;
    private String name;
    private String notes;
    private String comments;
    private String individualFlag;
    private String confirmFlag;
    private String dateFormat;
    private String startDate;
    private String endDate;
    private String maxEndDate;
    private String lastAllowedDate;
    private String defaultVisibility;
    private String defaultPriority;
    private int orgLevelId;
    private double maxEffort;

    private boolean showFlagA;
    private boolean showFlagB;
    private boolean showRelFrequency;
    private boolean showPriority;
    private boolean showUnits;
    private boolean showNotes;
    private boolean showAttachments;
    private boolean repeating;
    private boolean effortEnabled;
    private boolean attachmentEnabled;
    private boolean durationEnabled;
    private boolean priorityEnabled;
    private boolean unitSelectionEnabled;
    private boolean multiSelect;

    private List<RSPNameValuePair> entityList;
    private List<RSPNameValuePair> assignmentOptions;
    private List<RSPNameValuePair> frequencyOptions;
    private List<RSPNameValuePair> visibilityOptions;
    private List<RSPNameValuePair> respUsers;
    private List<RSPNameValuePair> units;
    private List<RSPNameValuePair> endOptions;
    private List<RSPNameValuePair> adhocFrequencyOptions;
    private List<RSPPriority> priorities;
    private List<AttachmentModel> attachments;
    private List<String> fileTypes;
    private WorkTemplate template;
    private Map<String, ExtraField> extraFields;

    private DailyOptionValidator dailyOptions;
    private WeeklyFreqRepository weeklyOptions;
    private MonthlyFreqValidator monthlyOptions;
    private YearlyFreqRepository yearlyOptions;

    /** Parses a date of this definition; null when it is empty or not in dateFormat. */
    public Date toDate(String date) {
        if (date == null || date.isEmpty() || dateFormat == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(dateFormat, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getZenvaNiaId() { return zenvaNiaId; }
    public String getMode() { return mode; }
    public String getTitle() { return title; }
    public String getName() { return name; }
    public String getNotes() { return notes; }
    public String getComments() { return comments; }
    public String getIndividualFlag() { return individualFlag; }
    public String getConfirmFlag() { return confirmFlag; }
    public String getDateFormat() { return dateFormat; }
    public String getStartDate() { return startDate; }
    public String getEndDate() { return endDate; }
    public String getMaxEndDate() { return maxEndDate; }
    public String getLastAllowedDate() { return lastAllowedDate; }
    public String getDefaultVisibility() { return defaultVisibility; }
    public String getDefaultPriority() { return defaultPriority; }
    public int getOrgLevelId() { return orgLevelId; }
    public double getMaxEffort() { return maxEffort; }

    public boolean isShowFlagA() { return showFlagA; }
    public boolean isShowFlagB() { return showFlagB; }
    public boolean isShowRelFrequency() { return showRelFrequency; }
    public boolean isShowPriority() { return showPriority; }
    public boolean isShowUnits() { return showUnits; }
    public boolean isShowNotes() { return showNotes; }
    public boolean isShowAttachments() { return showAttachments; }
    public boolean isRepeating() { return repeating; }
    public boolean isEffortEnabled() { return effortEnabled; }
    public boolean isAttachmentEnabled() { return attachmentEnabled; }
    public boolean isDurationEnabled() { return durationEnabled; }
    public boolean isPriorityEnabled() { return priorityEnabled; }
    public boolean isUnitSelectionEnabled() { return unitSelectionEnabled; }
    public boolean isMultiSelect() { return multiSelect; }

    public List<RSPNameValuePair> getEntityList() { return entityList; }
    public void setEntityList(List<RSPNameValuePair> entityList) { this.entityList = entityList; }
    public List<RSPNameValuePair> getAssignmentOptions() { return assignmentOptions; }
    public List<RSPNameValuePair> getFrequencyOptions() { return frequencyOptions; }
    public List<RSPNameValuePair> getVisibilityOptions() { return visibilityOptions; }
    public List<RSPNameValuePair> getRespUsers() { return respUsers; }
    public List<RSPNameValuePair> getUnits() { return units; }
    public List<RSPNameValuePair> getEndOptions() { return endOptions; }
    /** The custom frequencies offered: values "AD" daily, "AW" weekly, "AM" monthly, "AY" yearly. */
    public List<RSPNameValuePair> getAdhocFrequencyOptions() { return adhocFrequencyOptions; }
    public List<RSPPriority> getPriorities() { return priorities; }
    public List<AttachmentModel> getAttachments() { return attachments; }
    public List<String> getFileTypes() { return fileTypes; }
    public WorkTemplate getTemplate() { return template; }
    /** Extra inputs by name, e.g. "Hour" and "Min" of the effort row. */
    public Map<String, ExtraField> getExtraFields() { return extraFields; }

    public DailyOptionValidator getDailyValidator() { return dailyOptions; }
    public WeeklyFreqRepository getWeeklyRepository() { return weeklyOptions; }
    public MonthlyFreqValidator getMonthlyFreqValidator() { return monthlyOptions; }
    public YearlyFreqRepository getYearlyRepository() { return yearlyOptions; }

    /** An extra input of the form: its start value, whether it can be changed, and its range. */
    public static class ExtraField {
        private String value;
        private boolean readOnly;
        private Integer maxValue;
        private int minValue;

        public String getValue() { return value; }
        public boolean isReadOnly() { return readOnly; }
        public Integer getMaxValue() { return maxValue; }
        public int getMinValue() { return minValue; }
    }
}
