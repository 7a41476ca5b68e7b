/*
 * Runs a fixed sequence of checks over the shared ZenvaNiaDraft, using the WorkDefinition from
 * ZenvaNiaFactory to decide which fields apply, and stops at the first failure. A caller sets a
 * ValidationListener on the singleton, creates a ValidationTask with a Context for string lookups
 * and calls validate(). When every check passes, onValid runs only if the definition's confirm
 * flag is "Y"; otherwise onInvalid receives an empty string.
 */
package com.valmeza.android.storepulse.project.zenvania.models;

import android.content.Context;
import android.text.TextUtils;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Checks the shared ZenvaNiaDraft against the current WorkDefinition. It reports the first failed
 * rule through ValidationListener.
 */
public class ZenvaNiaValidator {
    private static ZenvaNiaValidator instance;
    /**
     * Set through setListener and shared by every ValidationTask; with none set, results are
     * dropped.
     */
    private ValidationListener listener;

    private ZenvaNiaValidator() {

    }

    public static ZenvaNiaValidator getInstance() {
        final ZenvaNiaValidator currentInstance = instance;
        if (currentInstance != null) {
            return currentInstance;
        }
        instance = new ZenvaNiaValidator();
        return instance;
    }

    private void notifyError(String message) {
        if (this.listener != null) {
            this.listener.onInvalid(message);
        }
    }

    public ValidationTask createValidationTask(Context context) {
        return new ValidationTask(context);
    }

    public ZenvaNiaValidator setListener(ValidationListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ValidationListener {
        void onValid();

        void onInvalid(String errorText);
    }

    public class ValidationTask {
        Context context;

        ValidationTask(Context context) {
            this.context = context;
        }

        /**
         * Checks run in this order: title, title length, duration, effort, maximum duration,
         * recurrence, visibility, launch date, assignment and unit selection.
         */
        public void validate() {
            WorkDefinition def = ZenvaNiaFactory.getInstance().getWorkDefinition();
            ZenvaNiaDraft draft = ZenvaNiaDraft.getInstance();
            String errorMsg = null;
            if (TextUtils.isEmpty(draft.getTitle())) {
                errorMsg = String.format("%s - %s", context.getString(R.string.FIELD_MANDATORY), context.getString(R.string.TITLE));
            } else if (!TextUtils.isEmpty(draft.getTitle()) && draft.getTitle().length() > 100) {
                // Reached for a trimmed title over 100 characters; 100 passes, 101 fails, and the
                // limit is appended to the message.
                errorMsg = context.getString(R.string.VALIDATE_TASK_NAME) + "100";
            } else if (def.isDurationEnabled() && draft.getDuration() <= 0) {
                errorMsg = context.getString(R.string.MINIMUM_DURATION_ERROR);
            } else if (def.isEffortEnabled()
                    && draft.getMinutes() <= 0
                    && draft.getHours() <= 0) {
                // Reached only when both hours and minutes are zero or less, which includes their
                // -1 defaults; 0 hours with 30 minutes passes.
                errorMsg = String.format("%s - %s", context.getString(R.string.FIELD_MANDATORY), context.getString(R.string.EFFORT));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(def.getDateFormat(), Locale.getDefault());
                long diff = 0L;
                try {
                    final Date tlDate = sdf.parse(def.getLastAllowedDate());
                    // When the last allowed date cannot be parsed, diff stays 0, which switches
                    // off the maximum-duration check below.
                    diff = tlDate.getTime() - draft.getStartDate().getTime();
                } catch (ParseException ignored) {
                }
                // Converts with truncation, so 9.5 days gives 9; with a last allowed date 10 days
                // after the start, a duration of 11 fails with a message ending in 10.
                long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                if (def.isDurationEnabled() && 0 != diff && draft.getDuration() > diffInDays) {
                    errorMsg = String.format(Locale.getDefault(), "%s %s",
                            context.getString(R.string.MAXIMUM_DURATION_ERROR),
                            String.valueOf(diffInDays));
                } else if (def.isRepeating()) {
                    // Repeating work needs a release frequency.
                    final RSPNameValuePair releaseFrequency = draft.getReleaseFrequency();
                    if (releaseFrequency == null) {
                        errorMsg = String.format("%s %s", context.getString(R.string.PLEASE_SELECT), context.getString(R.string.REL_FREQ));
                    } else if (("C".equals(releaseFrequency.getValue()) && draft.getFrequencyOption() == null)) {
                        // Custom frequency "C" also needs a frequency option, and the message
                        // names the chosen frequency.
                        errorMsg = String.format("%s %s", context.getString(R.string.PLEASE_SELECT), releaseFrequency.getName());
                    }
                }
                if (errorMsg == null) {
                    // Visibility is required only when the definition offers visibility options.
                    if (!AppUtils.isNullOrEmptyList(def.getVisibilityOptions()) && draft.getVisibility() == null) {
                        errorMsg = String.format("%s %s", context.getString(R.string.PLEASE_SELECT),
                                context.getString(R.string.PROJECT_VISIBLE));
                    } else {
                        try {
                            // Formatting and re-parsing both dates with the definition's pattern
                            // compares them only to that pattern's precision, so a launch later on
                            // the same day passes when the pattern has no time part.
                            SimpleDateFormat draftDF = new SimpleDateFormat(def.getDateFormat(), Locale.getDefault());
                            final String sdStr = draftDF.format(draft.getStartDate());
                            final String ldStr = draftDF.format(draft.getLaunchDate());
                            if (draft.getVisibility() != null
                                    && "S".equalsIgnoreCase(draft.getVisibility().getValue())
                                    && draftDF.parse(ldStr).after(draftDF.parse(sdStr))) {
                                notifyError(context.getString(R.string.PROJECT_LAUNCH_DATE_ERROR));
                                // This error returns at once and is the only failure reported
                                // without going through errorMsg.
                                return;
                            }
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }
                        RSPNameValuePair assignmentType = draft.getAssignmentType();
                        // Assignment type "U" requires responsible users; any other type,
                        // including none, requires professional departments.
                        if (assignmentType != null && "U".equalsIgnoreCase(assignmentType.getValue())) {
                            if (AppUtils.isNullOrEmptyList(draft.getRespUsers())) {
                                errorMsg = String.format("%s %s", context.getString(R.string.PLEASE_SELECT), context.getString(R.string.RESP_USER));
                            }
                        } else if (AppUtils.isNullOrEmptyList(draft.getProfDepts())) {
                            errorMsg = String.format("%s %s", context.getString(R.string.PLEASE_SELECT), context.getString(R.string.ASSIGNMENT));
                        }
                        RSPNameValuePair unitSelMethod = draft.getUnitSelectionMethod();
                        // Unit selection method "S" requires at least one org level selected in
                        // SelectedUnits.
                        if (errorMsg == null && unitSelMethod != null && "S".equals(unitSelMethod.getValue())
                                && AppUtils.isNullOrEmptyList(SelectedUnits.getInstance().getOrgLevels())) {
                            errorMsg = String.format("%s %s", context.getString(R.string.PLEASE_SELECT), context.getString(R.string.STORE));
                        }
                    }
                }
            }
            if (errorMsg != null) {
                notifyError(errorMsg);
            } else if ("Y".equalsIgnoreCase(def.getConfirmFlag())) {
                // With the confirm flag "Y" a pass calls onValid; without it the else branch sends
                // an empty string to onInvalid.
                if (listener != null) {
                    listener.onValid();
                }
            } else {
                notifyError("");
            }
        }
    }
}
