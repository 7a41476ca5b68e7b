package com.valmeza.android.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.valmeza.android.account.managers.derivative.LoginTask;
import com.valmeza.android.account.managers.derivative.LoginView;
import com.valmeza.android.utils.base.BaseAppActivity;

import app.launcher.ProductLauncher;
import app.login.presenter.LoginPresenter;

/**
 * Login screen: hosts LoginPresenter, which routes to set-up (UtilsSettingActivity), web sign-in
 * (WebLoginActivity), the forbidden screen or, through LoginTask, the landing screen. This screen
 * itself only shows progress while the presenter works.
 */
public class LoginActivity extends BaseAppActivity implements LoginView {
    private static final String PRODUCT_ID = "PRODUCT_ID";
    private static final String ALERT_TITLE = "ALERT_TITLE";
    private static final String ALERT_MESSAGE = "ALERT_MESSAGE";

    private LoginPresenter presenter;
    private ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showErrorView = false;

        FrameLayout root = new FrameLayout(this);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        presenter = new LoginPresenter(this);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int productId = intent.getIntExtra(PRODUCT_ID, new ProductLauncher(this).getCurrentProductId());
            String alertTitle = intent.getStringExtra(ALERT_TITLE);
            String alertMessage = intent.getStringExtra(ALERT_MESSAGE);
            if (!TextUtils.isEmpty(alertTitle) || !TextUtils.isEmpty(alertMessage)) {
                presenter.initiateLoginWithAlert(productId, alertTitle, alertMessage);
            } else {
                presenter.initiateLoginWithProduct(productId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public Activity getActivityView() {
        return this;
    }

    /**
     * A new task each time: an AsyncTask runs only once.
     */
    @Override
    public LoginTask getLoginTask() {
        return new app.login.LoginTask(this);
    }
}
