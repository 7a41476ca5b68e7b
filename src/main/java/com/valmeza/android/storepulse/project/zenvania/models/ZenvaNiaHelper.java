package com.valmeza.android.storepulse.project.zenvania.models;

import android.content.Context;

import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.addtask.RSPPriority;

import java.util.List;

/**
 * Gives the store work draft the definition's defaults for the choices it has not made yet: the
 * default priority, and the flagged (else the first) assignment type and unit selection method.
 * Choices already in the draft are kept, so it can run on every refresh of the form.
 */
public class ZenvaNiaHelper {
    private static ZenvaNiaHelper instance;

    public static synchronized ZenvaNiaHelper getInstance() {
        if (instance == null) {
            instance = new ZenvaNiaHelper();
        }
        return instance;
    }

    public void updateDraft(Context context, WorkDefinition definition, ZenvaNiaDraft draft) {
        if (draft.getPriority() == null && definition.getPriorities() != null) {
            for (RSPPriority priority : definition.getPriorities()) {
                if (priority.getKeyCode() != null && priority.getKeyCode().equals(definition.getDefaultPriority())) {
                    draft.setPriority(priority);
                }
            }
        }
        if (draft.getAssignmentType() == null) {
            draft.setAssignmentType(defaultOf(definition.getAssignmentOptions()));
        }
        if (draft.getUnitSelectionMethod() == null) {
            draft.setUnitSelectionMethod(defaultOf(definition.getUnits()));
        }
    }

    private static RSPNameValuePair defaultOf(List<RSPNameValuePair> options) {
        if (options == null || options.isEmpty()) {
            return null;
        }
        for (RSPNameValuePair option : options) {
            if (option.getIsSelected()) {
                return option;
            }
        }
        return options.get(0);
    }
}
