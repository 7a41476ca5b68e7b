package com.valmeza.android.storepulse.project.zenvania.models;

/**
 * Holds the work definition fetched for the store work being created or edited, so the form
 * helper, the recurrence option pages, the validator and the saver all read the same one.
 */
public class ZenvaNiaFactory {
    private static ZenvaNiaFactory instance;
    private WorkDefinition workDefinition;

    private ZenvaNiaFactory() {
    }

    public static synchronized ZenvaNiaFactory getInstance() {
        if (instance == null) {
            instance = new ZenvaNiaFactory();
        }
        return instance;
    }

    public WorkDefinition getWorkDefinition() {
        return workDefinition;
    }

    public void setDefinition(WorkDefinition definition) {
        this.workDefinition = definition;
    }
}
