package com.valmeza.android.storepulse.project.zenvania.models;

/**
 * Template part of a work definition (the "template" object of restAPI/zenvania definition). When
 * present, visitForm is the number of occurrences the template fixes for the recurrence.
 */
public class WorkTemplate {
    private String visitForm;

    public String getVisitForm() {
        return visitForm;
    }
}
