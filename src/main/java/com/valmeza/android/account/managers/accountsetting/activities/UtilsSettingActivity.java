/*
 * Hosts the settings screen and drives device setup from a QR code. Scanner results come back
 * through onActivityResult under request code 1, and handleLoginResult turns scanned credentials
 * into a DeviceRegisterTask. The activity passes itself to that task as the QrCodeCallback whose
 * onPreExecute and onResult it implements. onResult hands the returned AppConfig to
 * handleQrResult, which closes the screen, asks for a domain and may register again, or reopens
 * the scanner. The qrWorking flag drives the progress overlay and survives recreation through
 * saved state, so onResume can choose between showing progress and starting the scanner.
 */
package com.valmeza.android.account.managers.accountsetting.activities;

import app.res.strings.AppResources;
import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import account.settings.store.AccountConfig;
import app.device.info.DeviceInfo;
import account.session.AppPreferencesManager;
import app.device.registration.DeviceRegisterTask;
import app.device.registration.QrCodeCallback;
import account.setting.ui.DomainSelectionDialog;
import account.setting.ui.SettingsFragment;
import app.signin.common.lib.model.SignInAccount;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.qrcodeproject.activities.QRCodeScannerActivity;
import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig;
import com.valmeza.android.account.managers.qrcodeproject.models.QRScanOptionModel;

import java.util.ArrayList;
import java.util.Locale;

public class UtilsSettingActivity extends AppCompatActivity implements
        View.OnClickListener, QrCodeCallback {

    private static final String LOG_TAG = "UtilsSettingActivity";

    SettingsPagerAdapter pagerAdapter;
    ViewPager viewPager;
    TextView messageView;
    LinearLayout progressLayout;
    ImageButton scannerButton;
    ArrayList<QRScanOptionModel> scanOptions = new ArrayList<>(0);
    private String pendingSecret;
    private String credentials;
    /**
     * True while registration is in progress; written only by showProgress and hideProgress and
     * restored after recreation.
     */
    boolean qrWorking = false;
    private String loginToken;

    public UtilsSettingActivity() {
        // Sign-in listeners are built here but never registered
        new OnSuccessListener<SignInAccount>() {
            @Override
            public void onSuccess(SignInAccount signInAccount) {
                loginToken = signInAccount.getToken();
                DeviceRegisterTask task = new DeviceRegisterTask(getContext(), loginToken, pendingSecret, credentials, false, true, UtilsSettingActivity.this);
                task.execute();
            }
        };

        new OnFailureListener() {

            @Override
            public void onFailure(@NonNull Exception e) {
                loginToken = null;
                String message;

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    message = CommonStatusCodes.getStatusCodeString(apiException.getStatusCode()) + ": " + apiException.getStatusMessage();

                    LogRouter.instance.logDebug(LOG_TAG, "Error: " + message);
                } else {
                    message = e.getMessage();
                    LogRouter.instance.logDebug(LOG_TAG, "ERROR! " + message);
                }
                hideProgress();
                Toast.makeText(UtilsSettingActivity.this, message, Toast.LENGTH_SHORT).show();
                startQrScanner();
            }
        };
    }

    /**
     * Handles the scanner's result. Only RESULT_OK is processed, and a null data Intent makes
     * getStringExtra throw, which onActivityResult catches and logs.
     */
    private void handleLoginResult(int resultCode, Intent data) throws Exception {
        if (resultCode == RESULT_OK) {
            String cred = data.getStringExtra("CREDENTIALS");
            this.credentials = cred;
            // The overlay goes up before registration starts, so if the activity is recreated
            // meanwhile the saved flag keeps onResume from relaunching the scanner.
            if (!TextUtils.isEmpty(cred)) {
                showProgress("");
                String host = new AccountConfig(this).resolveActivationUrl(cred);
                // The resolved host is always saved under "P10008", and also under "P100096"
                // unless the boolean "P10010" is set.
                AppPreferencesManager.Companion.getInstance().putString("P10008", host);
                if (!AppPreferencesManager.Companion.getInstance().getBoolean("P10010")) {
                    AppPreferencesManager.Companion.getInstance().putString("P100096", host);
                }

                // Registration starts with empty token and secret and the scanned credentials,
                // with this activity as the callback.
                new DeviceRegisterTask(getContext(), "", "", cred, false, true, this).execute();

                LogRouter.instance.logDebug(LOG_TAG, "setLoginCredentials");
            } else {
                Toast.makeText(this, StringProvider.instance.getString(AppResources.SELECT_CORRECT_QR_CODE), Toast.LENGTH_SHORT).show();
                // Empty credentials show a toast and reopen the scanner only when isValidUrl(256)
                // is true, the opposite of the condition checked in onResume.
                if (new AccountConfig(this).isValidUrl(256)) startActivityForResult(new Intent(UtilsSettingActivity.this, QRCodeScannerActivity.class), 1);
            }

        }
    }

    /**
     * appConfig may be null, since onResult accepts null; applyLoginResponse decides success, and
     * the failure branch guards the message lookup against null.
     */
    private void handleQrResult(AppConfig appConfig, boolean isPrimary) {
        AccountConfig config = new AccountConfig(this);
        if (config.applyLoginResponse(appConfig)) {
            // A primary result with a non-empty account selection asks for a domain before
            // closing; any other success closes at once through onBackPressed, which reports
            // RESULT_OK.
            if (isPrimary && !TextUtils.isEmpty(new AccountConfig(this).getAccountSelection())) {
                final DomainSelectionDialog dialog = DomainSelectionDialog.newInstance();
                dialog.setListener(new DomainSelectionDialog.DomainSelectListener() {
                    @Override
                    public void onDomainSelected(String domain) {
                        String host = new AccountConfig(getContext()).getMapValue(domain);

                        // With no mapped host, or with the current domain chosen again, the domain
                        // is stored and the screen closes; otherwise a new registration runs
                        // against that domain's host and its result returns through onResult.
                        if (TextUtils.isEmpty(host) || domain.equals(new AccountConfig(UtilsSettingActivity.this).getDomain())) {

                            new AccountConfig(UtilsSettingActivity.this).setDomain(domain);

                            LogRouter.instance.logDebug(LOG_TAG, "setFromQrCode successfully");

                            onBackPressed();

                        } else {
                            new DeviceRegisterTask(getContext(), "", "", host, false, false, UtilsSettingActivity.this).execute();
                        }
                        // Runs after either branch, so the dialog closes even when a new
                        // registration was started.
                        dialog.dismiss();

                    }
                });
                dialog.show(UtilsSettingActivity.this.getSupportFragmentManager(), "TAG");
            } else {
                LogRouter.instance.logDebug(LOG_TAG, "setFromQrCode successfully");
                onBackPressed();
            }

        } else {
            String message = StringProvider.instance.getString(AppResources.SELECT_CORRECT_QR_CODE);
            // Uses the returned message when present, else the default invalid-code text; the
            // toast is centered and the scanner reopens so the user can retry.
            final Toast toast = Toast.makeText(this, appConfig != null && !TextUtils.isEmpty(appConfig.getMessage()) ? appConfig.getMessage() : message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            startQrScanner();
        }
    }

    private void showTitle(String title) {
        View titleView = findViewById(IdRes.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    private boolean isScanEnabled() {
        return true;
    }

    /**
     * Request code 1 routes the scanner's result back through onActivityResult to
     * handleLoginResult.
     */
    private void startQrScanner() {
        startActivityForResult(new Intent(this, QRCodeScannerActivity.class), 1);
    }

    @Override
    public void onResult(@Nullable AppConfig appConfig, boolean isPrimary) {
        // Callbacks arriving once the activity is finishing are ignored, so no overlay change,
        // dialog or navigation happens on a closing screen.
        if (!isFinishing()) {
            hideProgress();
            handleQrResult(appConfig, isPrimary);
        }
    }

    /**
     * Starts registration with the given credential string, passing false where handleLoginResult
     * passes true for the sixth argument.
     */
    public void loginWithCredentials(String credN) {
        new DeviceRegisterTask(getContext(), "", "", credN, false, false, UtilsSettingActivity.this).execute();
    }

    /**
     * The message argument is ignored; the flag and overlay visibility always change together, and
     * progressLayout must already be set by onCreate.
     */
    public void showProgress(String message) {
        qrWorking = true;
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        qrWorking = false;
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPreExecute() {
        if (!isFinishing()) {
            showProgress("");
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled; any exception from handleLoginResult is logged by
        // message and otherwise dropped, leaving the screen as it was.
        if (requestCode == 1) {
            try {
                handleLoginResult(resultCode, data);
            } catch (Exception ex) {
                LogRouter.instance.logError(LOG_TAG, "onActivityResult" + ex.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back navigation: the system back, the toolbar back button and
        // each successful setup path.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.qrScannerButton) {
            if (isScanEnabled()) {
                startQrScanner();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.releaseResources(this);
        setContentView(LayoutRes.activity_utils_setting);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(IdRes.pager);
        progressLayout = findViewById(IdRes.progressLayout);
        viewPager.setAdapter(pagerAdapter);
        scannerButton = findViewById(IdRes.qrScannerButton);
        scannerButton.setOnClickListener(this);
        scanOptions.add(new QRScanOptionModel(1, "SCAN QR CODE"));
        scanOptions.add(new QRScanOptionModel(2, "TAKE CODE FROM GALLERY"));
        ImageView backBtn = ((ImageView) findViewById(IdRes.ib_back_navigation));
        backBtn.setVisibility(View.VISIBLE);
        // The back arrow is tinted with the session's tint color for this context.
        ImageViewCompat.setImageTintList(backBtn, ColorStateList.valueOf(UserSession.getInstance().getTintColor(this)));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        showTitle(StringProvider.instance.getString(AppResources.SETTINGS));
        messageView = findViewById(IdRes.textMessage);
        messageView.setText(StringProvider.instance.getString(AppResources.LOADING_TITLE));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keeps the current value when the key is absent. This runs before onResume, so onResume
        // sees the restored flag.
        qrWorking = savedInstanceState.getBoolean("isQrWorking", qrWorking);
        LogRouter.instance.logDebug(LOG_TAG, "isQrWorking "+qrWorking);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While registration is marked as running, the overlay stays up and the scanner isn't
        // relaunched. Otherwise the scanner opens on every resume until isValidUrl(256) returns
        // true.
        if (qrWorking) {
            showProgress("");
        } else {
            hideProgress();
            if (!new AccountConfig(this).isValidUrl(256)) {
                startQrScanner();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onRestoreInstanceState reads.
        outState.putBoolean("isQrWorking", qrWorking);
    }

    /**
     * Single-page adapter: getCount is 1, so only position 0, backed by SettingsFragment, is
     * requested; the other branches are fallbacks for positions that are never asked for.
     */
    private class SettingsPagerAdapter extends FragmentPagerAdapter {

        SettingsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return SettingsFragment.newInstance();
            return new Fragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is uppercased with the default locale, so that locale's case rules apply.
            Locale locale = Locale.getDefault();
            if (position == 0)
                return StringProvider.instance.getString(AppResources.SETTINGS).toUpperCase(locale);
            return null;
        }
    }
}
