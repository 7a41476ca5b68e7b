/*
 * Abstract launch-screen base that decides between reusing a cached session and starting fresh. On
 * first creation it goes straight to openSpecificActivity when app persistence is enabled and
 * cached user data exists. Otherwise initNewData resets preferences, session alarms and language
 * before doing the same. As the TaskCallback for a validate request, success with a non-empty auth
 * token opens the landing screen, and a failure or missing token falls back to initNewData.
 */
package com.valmeza.android.components.activities;

import account.session.AppPreferencesManager;
import app.login.AppConfigManager;
import app.mywork.loader.LandingLoader;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.prefs.PreferenceStore;
import app.session.SessionAlarmManager;
import app.util.AndroidUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valmeza.android.account.managers.models.login.ValidateResp;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BaseAppActivity;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

public abstract class BaseSplashActivity extends BaseAppActivity implements TaskCallback<ValidateResp> {

    /**
     * Clears P10003, key "51" and session alarms, and stores an empty language. It then applies
     * the saved language, which is read back after that empty value was stored.
     */
    private void initNewData() {
        AppPreferencesManager.Companion.getInstance().putBoolean("P10003", false);
        AppUtils.initialize(AttachmentUtils.ContextHelper.getContext(this));
        AppUtils.initialize(getApplicationContext());
        PreferenceStore.getInstance().remove("51");
        SessionAlarmManager.getInstance().clearSessionAlarms(this, true);
        AndroidUtils.saveLanguage(this, "");

        AndroidUtils.setLanguage(this, AndroidUtils.getSavedLanguage(this));

        // A launcher intent on a non-root task only closes this duplicate instance
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        openSpecificActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Field from the base class, switched off for splash screens.
        showErrorView = false;

        // A recreated activity (non-null state) skips both branches, so the decision and
        // openSpecificActivity are not repeated on restore.
        if (savedInstanceState == null) {
            if (AppConfigManager.getInstance().isAppPersistenceEnabled() && RSPUserData.getCachedUserData() != null) {
                AndroidUtils.setLanguage(this, AndroidUtils.getSavedLanguage(this));
                openSpecificActivity();
            } else {
                initNewData();
            }
        }
    }

    public abstract void openSpecificActivity();

    @Override
    public void onFail(TaskError taskError) {
        initNewData();
    }

    @Override
    public void onSuccess(ValidateResp data) {
        AppPreferencesManager.Companion.getInstance().putBoolean("P10003", false);
        // When data is non-null, getLoginDomainResponse() is called without a null check, so it
        // must not return null.
        if (data != null && !TextUtils.isEmpty(data.getLoginDomainResponse().getAuthToken())) {
            LandingLoader loaderManager;
            Bundle bundle;
            // An intent carrying permKey passes all its extras on to the landing loader. Any other
            // intent passes an empty Bundle.
            if (getIntent().hasExtra("permKey")) {
                loaderManager = new LandingLoader();
                bundle = getIntent().getExtras();
            } else {
                loaderManager = new LandingLoader();
                bundle = new Bundle();
            }

            loaderManager.openLanding(BaseSplashActivity.this, bundle);
        } else {
            initNewData();
        }
    }
}
