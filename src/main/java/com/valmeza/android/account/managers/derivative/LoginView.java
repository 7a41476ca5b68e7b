/*
 * Declares a login screen that shows and hides progress and exposes its Activity and LoginTask.
 */
package com.valmeza.android.account.managers.derivative;

import android.app.Activity;

public interface LoginView {
    void showProgress();
    void hideProgress();
    Activity getActivityView();
    LoginTask getLoginTask();
}
