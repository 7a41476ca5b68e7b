/*
 * Hosts a camera QR scanner that returns either the decoded text or a product key typed into a
 * dialog to the calling activity, under the "CREDENTIALS" extra with RESULT_OK. onCreate wires the
 * views and limits the scanner to QR codes, or opens the manual key dialog when no back-facing
 * camera is found. onStart calls startQrScanner, which requests camera permission with code 11
 * when needed, and onRequestPermissionsResult then either starts the camera or falls back to the
 * dialog. onPause switches off the flash and stops the camera, and sets cameraStopped so that
 * onResume restarts scanning once the permission is granted.
 */
package com.valmeza.android.account.managers.qrcodeproject.activities;

import app.res.strings.AppResources;
import com.valmeza.android.mywork1611.R;
import app.ui.help.FaqFragment;
import app.ui.help.ManualProductKeyDialog;
import account.settings.store.AccountConfig;
import app.device.info.DeviceInfo;
import account.session.AppPreferencesManager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;
import com.valmeza.android.account.managers.models.usersession.UserSession;

import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRCodeScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {

    final String logTag = QRCodeScannerActivity.class.getSimpleName();
    /**
     * Records whether the torch was last switched on; onClick reads it to choose between
     * turnOnFlash and turnOffFlash, and each camera start resets it to false.
     */
    private boolean flashOn;

    ZXingScannerView scannerView;
    ImageButton qrScanButton;
    ImageView flashButton;
    TextView instructionText;
    Button manualKeyButton;
    Button settingsButton;
    /**
     * Holds the dialog most recently created by openProductKeyDialog and stays null until then,
     * which is why closeProductKeyDialog checks it first.
     */
    ManualProductKeyDialog productKeyDialog;
    TextView scanCodeLabel;
    /**
     * Comes from the FROM_CLEAR_DATA intent extra; when true it hides the settings button even if
     * the preference flag would show it.
     */
    private boolean fromClearData;
    /**
     * Set by onPause after stopping the camera and cleared by startQrScanner; onResume restarts
     * scanning only while it is true.
     */
    private boolean cameraStopped;

    private void closeProductKeyDialog() {
        LogRouter.instance.logDebug(logTag, "closeProductKeyDialog");

        if (productKeyDialog != null)
            productKeyDialog.dismiss();
    }

    /**
     * Walks every camera index and returns on the first back-facing one. With zero cameras the
     * loop never runs and the result is false. Any exception from the camera API is logged and
     * also reported as false, which sends callers to the manual key path.
     */
    private boolean hasCamera() {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int number = Camera.getNumberOfCameras();

            for (int i = 0; i < number; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return true;
                }
            }
            LogRouter.instance.logDebug(logTag, "hasCamera false");
            return false;
        } catch (Exception e) {
            LogRouter.instance.logException(logTag, e);
            return false;
        }
    }

    /**
     * Replaces any open key dialog with a new one. The flash is switched off first, then the
     * tracked dialog and any fragment already registered under "TAG" are dismissed, so only one
     * copy shows even when the field has lost its reference. An empty entry is ignored and leaves
     * the dialog open, while a non-empty one finishes the activity with RESULT_OK.
     */
    private void openProductKeyDialog() {
        LogRouter.instance.logDebug(logTag, "openProductKeyDialog");
        try {
            turnOffFlash();
            closeProductKeyDialog();
            if (getSupportFragmentManager().findFragmentByTag("TAG") instanceof ManualProductKeyDialog)
                ((ManualProductKeyDialog) getSupportFragmentManager().findFragmentByTag("TAG")).dismiss();
            productKeyDialog = ManualProductKeyDialog.newInstance();
            productKeyDialog.setListener(new ManualProductKeyDialog.ProductKeyListener() {
                @Override
                public void onProductKeyEntered(String credentials) {
                    if (!TextUtils.isEmpty(credentials)) {
                        Intent intent = new Intent();
                        intent.putExtra("CREDENTIALS", credentials);
                        setResultAndFinish(Activity.RESULT_OK, intent);
                        closeProductKeyDialog();
                    }
                }
            });
            productKeyDialog.show(getSupportFragmentManager(), "TAG");
        } catch (Exception e) {
            LogRouter.instance.logException(logTag, e);
        }
    }

    /**
     * Restricts decoding to QR codes, so other barcode types in view never reach handleResult.
     * Only onCreate calls this, and only when a back camera exists.
     */
    private void setScannerProperties() {
        LogRouter.instance.logDebug(logTag, "setScannerProperties");

        ArrayList<BarcodeFormat> barcodeFormats = new ArrayList<>(0);
        barcodeFormats.add(BarcodeFormat.QR_CODE);
        scannerView.setFormats(barcodeFormats);
        scannerView.setAutoFocus(true);
        scannerView.setLaserColor(ContextCompat.getColor(this, R.color.account_red));
        scannerView.setMaskColor(ContextCompat.getColor(this, R.color.account_colorAccent));
    }

    /**
     * Shows the scan controls and starts the camera when a back camera exists, and hides them
     * otherwise. On API 23 and above the camera starts only if CAMERA is already granted. If it is
     * not, the method requests it with code 11 and returns, and onRequestPermissionsResult calls
     * this method again after a grant. The result handler is registered on every start.
     */
    private void startQrScanner() {

        LogRouter.instance.logDebug(logTag, "startQrScanner");
        // Cleared before any checks, even when the camera start is deferred to a permission
        // request, so onResume does not run this method a second time after onStart.
        cameraStopped = false;
        if (hasCamera()) {

            qrScanButton.setVisibility(View.VISIBLE);
            scanCodeLabel.setVisibility(View.VISIBLE);
            instructionText.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogRouter.instance.logDebug(logTag, "Requesting Perm");
                if (checkSelfPermission(Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11);
                } else {
                    // Reset so that the next flash tap calls turnOnFlash instead of trying to
                    // switch the torch off.
                    flashOn = false;
                    scannerView.startCamera();
                    scannerView.setResultHandler(this);
                }
            } else {
                flashOn = false;
                scannerView.startCamera();
                scannerView.setResultHandler(this);
            }
        } else {
            qrScanButton.setVisibility(View.GONE);
            scanCodeLabel.setVisibility(View.GONE);
            instructionText.setVisibility(View.GONE);
        }

    }

    /**
     * Acts only when flashOn is true, so onPause and openProductKeyDialog can call it without
     * checking. flashOn is cleared last, so if setFlash throws, the flag stays true and a later
     * call tries again.
     */
    private void turnOffFlash() {
        LogRouter.instance.logDebug(logTag, "turnOffFlash");

        try {
            if (flashOn) {
                flashButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_off));
                scannerView.setFlash(false);
                flashOn = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flashOn is set before the view is touched, so if setFlash throws the flag still reads true
     * and the next tap goes to turnOffFlash.
     */
    private void turnOnFlash() {
        LogRouter.instance.logDebug(logTag, "turnOnFlash");

        try {
            flashOn = true;
            flashButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_flash_on));
            scannerView.setFlash(true);
        } catch (Exception e) {
            LogRouter.instance.logError("QRcodeSacnnerActivity", e.getMessage());
        }
    }

    /**
     * Shared exit for both credential paths; the result has to be set before finish() for the
     * caller to receive it.
     */
    private void setResultAndFinish(int resultCode, Intent data) {
        LogRouter.instance.logDebug(logTag, "setResultAndFinish");
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void handleResult(Result result) {
        LogRouter.instance.logDebug(logTag, "handleResult");
        if (result != null) {
            LogRouter.instance.logDebug(logTag, "result accessed");
            Intent intent = new Intent();
            intent.putExtra("CREDENTIALS", result.getText());
            setResultAndFinish(RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        FaqFragment faqFragment = (FaqFragment) getSupportFragmentManager().findFragmentByTag("FAQFragment");
        LogRouter.instance.logDebug(logTag, "onBackPressed");
        if (faqFragment != null && faqFragment.isVisible()) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (new AccountConfig(this).isValidUrl(256))
                finish();
            else
                Toast.makeText(this, StringProvider.instance.getString(AppResources.SCAN_MANDATE_MESSAGE), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_flash) {
            if (!flashOn) {
                turnOnFlash();
            } else {
                turnOffFlash();
            }
        } else if (v.getId() == R.id.manualProductKeyBtn) {
            openProductKeyDialog();
        } else if (v.getId() == R.id.qrScannerButton || v.getId() == R.id.scanCodeText) {
            if (!flashOn) {
                turnOnFlash();
            } else {
                turnOffFlash();
            }
        } else if (v.getId() == R.id.ib_setting) {
            setResult(16, new Intent());
            finish();
        } else if (v.getId() == R.id.faqBtn) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new FaqFragment(), "FAQFragment")
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new DeviceInfo().releaseResources(this);

        setContentView(R.layout.activity_qrcode_scanner);
        scanCodeLabel = findViewById(R.id.scanCodeText);
        instructionText = findViewById(R.id.instructionText);
        scannerView = findViewById(R.id.qrCodeScanner);
        manualKeyButton = findViewById(R.id.manualProductKeyBtn);
        settingsButton = findViewById(R.id.ib_setting);
        manualKeyButton.setTextColor(UserSession.getInstance().getTintColor(this));


        findViewById(R.id.faqBtn).setOnClickListener(this);
        ((Button) findViewById(R.id.faqBtn)).setTextColor(UserSession.getInstance().getTintColor(this));
        // The extra is read only when it is present, so fromClearData otherwise keeps its false
        // default.
        if(getIntent() != null && getIntent().hasExtra("FROM_CLEAR_DATA")){
            fromClearData = getIntent().getBooleanExtra("FROM_CLEAR_DATA", false);
        }
        if (instructionText != null)
            instructionText.setText(StringProvider.instance.getString(AppResources.QR_SCANNING_INSTRUCTION));
        if (scanCodeLabel != null) {
            scanCodeLabel.setText(StringProvider.instance.getString(AppResources.SCAN_CODE));
            scanCodeLabel.setOnClickListener(this);
        }
        if (manualKeyButton != null)
            manualKeyButton.setText(StringProvider.instance.getString(AppResources.MANUALLY_ENTER_PRODUCT_KEY));

        if (settingsButton != null) {
            ViewCompat.setBackgroundTintList(settingsButton,
                    ColorStateList.valueOf(UserSession.getInstance().getTintColor(this)));
        }
        // From here settingsButton is used without the null check above, so the layout must
        // contain ib_setting.
        if (AppPreferencesManager.Companion.getInstance().getBoolean("P10010")) {
            settingsButton.setVisibility(View.VISIBLE);
            settingsButton.setOnClickListener(this);
        } else
            settingsButton.setVisibility(View.GONE);

        if(fromClearData){
            settingsButton.setVisibility(View.GONE);
        }

        manualKeyButton.setOnClickListener(this);
        qrScanButton = findViewById(R.id.qrScannerButton);
        if (qrScanButton != null) {
            qrScanButton.setOnClickListener(this);
        }
        flashButton = findViewById(R.id.btn_flash);
        flashButton.setOnClickListener(this);

        // The flash button is hidden when the device does not report the camera flash feature.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
        }
        // Without a back camera the scanner is never configured and the user goes straight to
        // manual entry; startQrScanner in onStart also hides the scan controls.
        if (hasCamera()) {
            LogRouter.instance.logDebug(logTag, "hasCamera");
            setScannerProperties();
        } else {
            LogRouter.instance.logDebug(logTag, "no Camera");
            openProductKeyDialog();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogRouter.instance.logDebug(logTag, "onPause");
        // The flash is turned off before the camera stops. The camera is started again by
        // startQrScanner in onStart, or in onResume when the activity was not stopped.
        turnOffFlash();

        scannerView.stopCamera();
        cameraStopped = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        LogRouter.instance.logDebug(logTag, "onRequestPermissionsResult");

        if (grantResults.length > 0) {

            switch (requestCode) {
                case 1:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            closeProductKeyDialog();
                        } else {
                            Toast.makeText(this, StringProvider.instance.getString(AppResources.STORAGE_ERROR), Toast.LENGTH_SHORT).show();
                            openProductKeyDialog();
                        }
                    } else {
                        Toast.makeText(this, StringProvider.instance.getString(AppResources.CAMERA_PERMISSION), Toast.LENGTH_SHORT).show();
                    }
                    // falls through to the handling of request code 2

                case 2:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        closeProductKeyDialog();
                    } else {
                        Toast.makeText(this, StringProvider.instance.getString(AppResources.STORAGE_ERROR), Toast.LENGTH_SHORT).show();
                        openProductKeyDialog();
                    }
                    // falls through to the handling of request code 11

                case 11:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        startQrScanner();
                        // The dialog is closed after the scanner starts, so one opened after an
                        // earlier denial does not cover the camera preview.
                        closeProductKeyDialog();
                    } else {
                        Toast.makeText(this, StringProvider.instance.getString(AppResources.CAMERA_PERMISSION), Toast.LENGTH_SHORT).show();
                        // When the permission is denied, the manual key dialog lets the user
                        // continue without the camera.
                        openProductKeyDialog();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraStopped && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            startQrScanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogRouter.instance.logDebug(logTag, "onStart");
        startQrScanner();
    }
}
