package com.valmeza.android.teldalio.responder.model;

import app.actions.ui.ActionItem;

/**
 * One entry of the responder's "more" action menu (ResponderViewModel.showActions, FormActionAdapter):
 * a numeric action id, its label and an optional colour resource (0 means the accent colour).
 * As an ActionItem the id is the action key, so the selection listener gets it back as text.
 */
public class ActionMenu implements ActionItem {
    private final int id;
    private final String title;
    private int color;

    public ActionMenu(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public ActionMenu(int id, String title, int color) {
        this(id, title);
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    @Override
    public String getActionKey() {
        return String.valueOf(id);
    }

    @Override
    public String getActionValue() {
        return title;
    }
}
