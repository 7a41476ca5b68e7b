/*
 * Holds every value a user enters while building a piece of store work: title, notes, dates,
 * recurrence, assignment, visibility, effort, attachments and unit selection. Screens write fields
 * through setters, and resetInstance() swaps in a fresh draft. Two listener registries, one keyed
 * by package option id and one by string key, let code push a changed value back to whichever
 * callback registered for it. The unit selection sent on save is not stored; it is derived on
 * demand by filtering SelectedUnits' org levels by the code that getOrgLevelCode() returns.
 */
package com.valmeza.android.storepulse.project.zenvania.models;

import android.text.TextUtils;
import android.util.SparseArray;

import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.addtask.RSPPriority;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.models.AttachmentModel;

import app.core.base.ui.forms.options.OptionChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide draft of the store work being created or edited. It is read by ZenvaNiaSaver2 and
 * ZenvaNiaValidator through getInstance(), so every screen sees the same values.
 */
public class ZenvaNiaDraft {
    /**
     * Created on the first getInstance() call and replaced wholesale by resetInstance(); every
     * field below lives only as long as the current instance.
     */
    private static ZenvaNiaDraft instance;
    private String title;
    private String notes;
    private String category;
    /**
     * Sent by the saver as delUnitIds, or as an empty string when null or empty.
     */
    private String deletedUnitIds;

    private List<RSPNameValuePair> profDepts;
    private List<RSPNameValuePair> respUsers;
    private List<RSPNameValuePair> selectedAttachments;

    private List<AttachmentModel> attachments;
    /**
     * Created on first read by getDeletedAttachments(); in edit mode ("E") the saver serialises it
     * to JSON as deletedFiles.
     */
    private List<AttachmentModel> deletedAttachments;

    /**
     * Keyed by package option id; a second registration for the same id replaces the first.
     */
    private SparseArray<OptionChangeListener> optionListeners;
    private List<String> attachmentIds;
    /**
     * Keyed by caller-chosen string; putFieldListener replaces any listener already stored under
     * the same key.
     */
    private HashMap<String, FieldListener> fieldListeners;
    /**
     * Filled through addAttachmentNo; in copy-edit mode ("CE") the saver sends these numbers as
     * delAttNo.
     */
    private List<Integer> attachmentNos;
    private SimpleProjectType projectType;
    private RSPNameValuePair visibility;

    private Date startDate;
    private Date endDate;
    private Date launchDate;
    private double effort;
    private RSPNameValuePair releaseFrequency;
    private RSPNameValuePair frequencyOption;
    private RSPNameValuePair assignmentType;
    private RSPNameValuePair unitSelectionMethod;
    private String orgLevelCode;
    // Max org level of the project type (ProjectLevelLoader) and the units chosen for the draft.
    private String maxOrgLevel;
    /**
     * Initialised empty and never reassigned in this class, so getOrgLevels() does not return
     * null.
     */
    private List<String> orgLevels = new ArrayList<>();
    private RSPPriority priority;
    /**
     * The saver sends this as assgToIndUsr, "Y" when true and "N" when false.
     */
    private boolean individualAssignment;
    private AdhocSelectedOption adhocSelection;
    private EndCondition recurrenceEnd;
    private String mode;
    private String url;

    private long duration;
    /**
     * Hours and minutes start at -1, meaning not entered; the saver only sends values above zero
     * and the validator treats zero or less as missing effort.
     */
    private long hours;
    private long minutes;

    /**
     * Starts all three dates at the moment of creation and gives recurrenceEnd a fresh
     * EndCondition, so the saver and validator can read them without null checks; the duration of
     * 0 fails the validator's minimum-duration rule when duration is enabled.
     */
    private ZenvaNiaDraft() {
        startDate = new Date();
        endDate = new Date();
        launchDate = new Date();
        duration = 0;
        hours = -1;
        minutes = -1;
        recurrenceEnd = new EndCondition();
    }

    /**
     * Creates the draft on the first call and returns that same object afterwards, until
     * resetInstance() replaces it.
     */
    public static ZenvaNiaDraft getInstance() {
        final ZenvaNiaDraft currentInstance = instance;
        if (currentInstance != null) {
            return currentInstance;
        }
        instance = new ZenvaNiaDraft();
        return instance;
    }

    public List<RSPNameValuePair> getSelectedAttachments() {
        return selectedAttachments;
    }

    /**
     * Trims surrounding spaces when there is text, so "  Audit " comes back as "Audit"; null and
     * "" are returned unchanged, and the validator's 100-character limit counts the trimmed
     * length.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title.trim();
        }
        return title;
    }

    public List<String> getAttachmentIds() {
        return attachmentIds;
    }

    /**
     * Joins, with commas, the ids of the selected org levels whose level code equals
     * getOrgLevelCode(); for levels (STORE, id 5), (DIST, id 9), (STORE, id 7) and code STORE the
     * result is "5,7". It returns "" when nothing is selected or nothing matches.
     */
    public String buildUnitSelection() {
        final StringBuilder result = new StringBuilder();
        if (!AppUtils.isNullOrEmptyList(SelectedUnits.getInstance().getOrgLevels())) {
            final String code = getOrgLevelCode();
            for (final RSPOrgLevel orgLevel : SelectedUnits.getInstance().getOrgLevels()) {
                // A null code matches nothing, so with no max org level set the result stays
                // empty.
                if (code != null && code.equals(orgLevel.getLevelCode())) {
                    result.append(orgLevel.getId());
                    result.append(",");
                }
            }
            // Drops the trailing comma left by the loop; skipped when nothing matched, so an empty
            // builder is never shortened.
            if (result.length() > 0) {
                result.setLength(result.length() - 1);
            }
        }
        return result.toString();
    }

    /**
     * Counts the selected org levels that buildUnitSelection would include, using the same code
     * comparison; 0 when nothing is selected.
     */
    public int countMatchingOrgLevels() {
        int count = 0;
        if (!AppUtils.isNullOrEmptyList(SelectedUnits.getInstance().getOrgLevels())) {
            final String code = getOrgLevelCode();
            for (final RSPOrgLevel orgLevel : SelectedUnits.getInstance().getOrgLevels()) {
                try {
                    if (code != null && code.equals(orgLevel.getLevelCode())) {
                        count++;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return count;
    }

    public boolean isIndividualAssignment() {
        return individualAssignment;
    }

    /**
     * Joins the part after the first "$$" of each pair's value with delim; values "x$$1" and
     * "y$$2" with delim ", " give "1, 2". A value without "$$" throws
     * ArrayIndexOutOfBoundsException, and a null or empty list gives "".
     */
    public String joinPairValues(List<RSPNameValuePair> selectedLocStatus, String delim) {
        StringBuilder values = new StringBuilder();
        if (!AppUtils.isNullOrEmptyList(selectedLocStatus)) {
            for (final RSPNameValuePair pair : selectedLocStatus) {
                values.append(pair.getValue().split("\\$\\$")[1]);
                values.append(delim);
            }
            // Removes the final delimiter; only reached when at least one value was appended.
            values.setLength(values.length() - delim.length());
        }
        return values.toString();
    }

    /**
     * Points the static field at a new draft; references already taken from getInstance() keep the
     * old object, so callers must fetch the instance again after a reset.
     */
    public void resetInstance() {
        instance = new ZenvaNiaDraft();
    }

    public void setEffort(double effort) {
        this.effort = effort;
    }

    /**
     * Creates the list on first use, so duplicates are kept and order follows the calls.
     */
    public void addAttachmentNo(int id) {
        if (attachmentNos == null) {
            attachmentNos = new ArrayList<>();
        }
        attachmentNos.add(id);
    }

    /**
     * Forwards a selected index to the listener registered under pkgOptionId by putOptionListener;
     * does nothing when no listener is registered for that id.
     */
    public void setOptionValue(int pkgOptionId, int selectedIndex) {
        if (optionListeners != null) {
            OptionChangeListener listener = optionListeners.get(pkgOptionId);
            if (listener != null) {
                listener.onOptionChanged(selectedIndex);
            }
        }
    }

    public void putOptionListener(int pkgOptionId, OptionChangeListener listener) {
        if (optionListeners == null) {
            optionListeners = new SparseArray<>();
        }
        optionListeners.put(pkgOptionId, listener);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public RSPNameValuePair getFrequencyOption() {
        return frequencyOption;
    }

    public void setLaunchDate(Date launchDate) {
        this.launchDate = launchDate;
    }

    public void setAttachments(List<AttachmentModel> attachments) {
        this.attachments = attachments;
    }

    public void setUnitSelectionMethod(RSPNameValuePair unitSelectionMethod) {
        this.unitSelectionMethod = unitSelectionMethod;
    }

    public void setDeletedUnitIds(String deletedUnitIds) {
        this.deletedUnitIds = deletedUnitIds;
    }

    public void setHours(long hours) {
        this.hours = hours;
    }

    public RSPNameValuePair getUnitSelectionMethod() {
        return unitSelectionMethod;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setRespUsers(List<RSPNameValuePair> respUsers) {
        this.respUsers = respUsers;
    }

    public void setAssignmentType(RSPNameValuePair assignmentType) {
        this.assignmentType = assignmentType;
    }

    public void setOrgLevelCode(String orgLevelCode) {
        this.orgLevelCode = orgLevelCode;
    }

    public String getMaxOrgLevel() {
        return maxOrgLevel;
    }

    public void setMaxOrgLevel(String maxOrgLevel) {
        this.maxOrgLevel = maxOrgLevel;
    }

    public List<String> getOrgLevels() {
        return orgLevels;
    }

    public void setMinutes(long minutes) {
        this.minutes = minutes;
    }

    public RSPNameValuePair getAssignmentType() {
        return assignmentType;
    }

    public void setSelectedAttachments(List<RSPNameValuePair> selectedAttachments) {
        this.selectedAttachments = selectedAttachments;
    }

    public void setReleaseFrequency(RSPNameValuePair releaseFrequency) {
        this.releaseFrequency = releaseFrequency;
    }

    public void ignoreDeletedUnitIds(String deletedUnitIds) {
        // Intentionally empty.
    }

    public List<RSPNameValuePair> getProfDepts() {
        return profDepts;
    }

    public void setAttachmentIds(List<String> attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    public void setVisibility(RSPNameValuePair visibility) {
        this.visibility = visibility;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<AttachmentModel> getAttachments() {
        return attachments;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getEffort() {
        return effort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Integer> getAttachmentNos() {
        return attachmentNos;
    }

    public void ignoreUnusedValue(String unusedValue) {
        // Intentionally empty.
    }

    public String getDeletedUnitIds() {
        return deletedUnitIds;
    }

    /**
     * Creates the list on first read, so callers get an empty list rather than null and can add to
     * it directly.
     */
    public List<AttachmentModel> getDeletedAttachments() {
        if (deletedAttachments == null) {
            deletedAttachments = new ArrayList<>();
        }
        return deletedAttachments;
    }

    public long getDuration() {
        return duration;
    }

    public EndCondition getRecurrenceEnd() {
        return recurrenceEnd;
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getHours() {
        return hours;
    }

    public Date getLaunchDate() {
        return launchDate;
    }

    public String getOrgLevelCode() {
        // The units' level is the project's execution level, which ProjectLevelLoader sets as the max org level.
        return maxOrgLevel;
    }

    public long getMinutes() {
        return minutes;
    }

    public String getNotes() {
        return notes;
    }

    public RSPPriority getPriority() {
        return priority;
    }

    public SimpleProjectType getProjectType() {
        return projectType;
    }

    public RSPNameValuePair getReleaseFrequency() {
        return releaseFrequency;
    }

    public List<RSPNameValuePair> getRespUsers() {
        return respUsers;
    }

    public String getCategory() {
        return category;
    }

    public AdhocSelectedOption getAdhocSelection() {
        return adhocSelection;
    }

    public Date getStartDate() {
        return startDate;
    }

    public RSPNameValuePair getVisibility() {
        return visibility;
    }

    public void setAdhocSelection(AdhocSelectedOption adhocSelection) {
        this.adhocSelection = adhocSelection;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setProfDepts(List<RSPNameValuePair> profDepts) {
        this.profDepts = profDepts;
    }

    public void setFrequencyOption(RSPNameValuePair frequencyOption) {
        this.frequencyOption = frequencyOption;
    }

    public void setPriority(RSPPriority priority) {
        this.priority = priority;
    }

    public void setProjectType(SimpleProjectType pType) {
        this.projectType = pType;
    }

    /**
     * Calls onValueCleared on the listener stored under key; a missing key or an empty registry is
     * a no-op.
     */
    public void clearFieldListener(String key) {
        if (fieldListeners != null) {
            final FieldListener listener = fieldListeners.get(key);
            if (listener != null) {
                listener.onValueCleared();
            }
        }
    }

    /**
     * Passes the key along with the new value to the listener stored under that key; nothing
     * happens when none is registered.
     */
    public void notifyFieldListener(String key, String value) {
        if (fieldListeners != null) {
            final FieldListener listener = fieldListeners.get(key);
            if (listener != null) {
                listener.onValueChanged(key, value);
            }
        }
    }

    public void putFieldListener(String key, FieldListener listener) {
        if (fieldListeners == null) {
            fieldListeners = new HashMap<>();
        }
        fieldListeners.put(key, listener);
    }

    public void setIndividualAssignment(boolean individualAssignment) {
        this.individualAssignment = individualAssignment;
    }

    public void setRecurrenceEnd(EndCondition recurrenceEnd) {
        this.recurrenceEnd = recurrenceEnd;
    }

    /** Mode of the work definition the draft was seeded from ("E" edit). */
    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /** Last link added as a URL attachment. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Callback stored per string key by putFieldListener and invoked by notifyFieldListener or
     * clearFieldListener.
     */
    public interface FieldListener {
        void onValueChanged(String key, String value);

        void onValueCleared();
    }
}
