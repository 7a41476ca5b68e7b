/*
 * Declares a single no-argument callback, setAutoSaveSectionButton, for implementers to run.
 */
package com.valmeza.android.teldalio.responder.workers;

public interface AutoSaveCallBack {

    public void setAutoSaveSectionButton();
}
