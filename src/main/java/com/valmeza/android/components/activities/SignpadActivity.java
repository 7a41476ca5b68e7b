/*
 * Captures a handwritten signature on a pad view and saves it as a JPEG on a white background in
 * the attachment output directory. The file's path and name go back to the caller as the activity
 * result. onCreate asks for read-storage permission and wires the pad listener so Save and Clear
 * come alive only once something is drawn. If the launch intent has SHOW_NAME_DATE, it also shows
 * a name and date section and a read-only preview that copies the pad. Save runs
 * addJpgSignatureToGallery, which calls saveBitmapToJPG and scanMediaFile; a null result intent
 * means the write failed, so a toast appears and the activity stays open.
 */
package com.valmeza.android.components.activities;

import app.log.Logger;
import app.core.base.util.attachment.files.AttachmentUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.utils.views.signpad.RSPSignaturePad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SignpadActivity extends RflxActivity {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult switches on the same
     * value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String TAG = "SignpadActivity";

    /**
     * Permission set requested by verifyStoragePermissions.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };


    private Button mClearButton;
    private Button mSaveButton;
    private RSPSignaturePad mRSPSignaturePad;
    private LinearLayout name_date_container, date_ll;
    private EditText name;
    private TextView date, preview_title;
    private RSPSignaturePad preview;

    private Date selectedDate;

    /**
     * True only when the launch extras contain SHOW_NAME_DATE. It controls preview copying,
     * preview clearing and whether NAME and DATE are added to the result.
     */
    private boolean fromResponder;

    /**
     * Sends a media-scanner broadcast for the saved file, using the content URI from
     * AttachmentUtils rather than a raw file path.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = AttachmentUtils.ContextHelper.getUriForFile(this, photo);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Checks if the app has permission to read from device storage
     * <p>
     * If the app does not has permission then the user will be prompted to grant permissions
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have read permission
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    /**
     * Builds the result intent: "outputList" holds one absolute path and "RESULT" holds the bare
     * file name, for example Signature_12345.jpg when the clock reads 12345 ms. Returns null if
     * writing the file throws IOException, and the save handler treats that as failure.
     */
    public Intent addJpgSignatureToGallery(Bitmap signature) {

        Intent intent = null;
        try {
            String fileName = String.format("Signature_%d.jpg", System.currentTimeMillis());
            File photo = new File(AttachmentUtils.ContextHelper.getOutputDirectory(this), fileName);
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);

            ArrayList<String> outputList = new ArrayList<String>(1);

            outputList.add(photo.getAbsolutePath());

            intent = new Intent();
            intent.putExtra("outputList", outputList);
            intent.putExtra("RESULT", fileName);
        } catch (IOException e) {
            // The exception is only logged; the null intent returned below is the caller's signal.
            Logger.INSTANCE.logException(TAG, e);
        }

        return intent;

    }

    /**
     * Reports RESULT_CANCELED so the caller can tell back navigation apart from a save, which
     * reports RESULT_OK.
     */
    @Override
    @Nullable
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request runs asynchronously, and onCreate carries on building the screen
        // either way; a refusal only leads to a toast in onRequestPermissionsResult.
        verifyStoragePermissions(this);

        setContentView(R.layout.activity_signpad);

        mClearButton = findViewById(R.id.clear_button);
        mSaveButton = findViewById(R.id.save_button);
        mRSPSignaturePad = findViewById(R.id.signature_pad);

        preview = findViewById(R.id.preview);

        // The preview only shows a copy of the pad's bitmap, so touch input on it is turned off.
        preview.setEnabled(false);
        preview.setFocusable(false);
        preview.setClickable(false);

        preview_title = findViewById(R.id.preview_title);
        name_date_container = findViewById(R.id.name_date_container);
        date_ll = findViewById(R.id.date_ll);
        name = findViewById(R.id.name);
        // Prefilled from the session user name but still editable; whatever text is here at save
        // time becomes the NAME extra.
        name.setText(UserSession.getInstance().getUserName());

        date = findViewById(R.id.date);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.SIGNATURE));

        Bundle bundle = getIntent().getExtras();
        // Only the presence of the key matters; its value is never read.
        if (bundle != null && bundle.containsKey("SHOW_NAME_DATE")) {
            fromResponder = true;
            name_date_container.setVisibility(View.VISIBLE);
            preview.setVisibility(View.VISIBLE);
            preview_title.setVisibility(View.VISIBLE);

            // Today's date is formatted with the session's date pattern and the default locale,
            // and this text is returned unchanged as the DATE extra.
            DateFormat dateFormat = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
            date.setText(dateFormat.format(new Date()));
        } else {
            name_date_container.setVisibility(View.GONE);
            preview.setVisibility(View.GONE);
            preview_title.setVisibility(View.GONE);
        }

        // Keeps the buttons' look and enabled state in step with whether the pad holds a
        // signature.
        mRSPSignaturePad.setOnSignedListener(new RSPSignaturePad.SignaturePadListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
                mSaveButton.setAlpha(1f);
                mClearButton.setAlpha(1f);

                if (fromResponder && preview != null) {
                    // Copies the whole current signature into the preview after each signing
                    // event, so the preview tracks the pad without sharing state with it.
                    preview.setSignatureBitmap(mRSPSignaturePad.getSignatureBitmap());
                }

            }

            @Override
            public void onClear() {
                mSaveButton.setAlpha(0.5f);
                mClearButton.setAlpha(0.5f);
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        // Only the alpha is set here; the enabled flags change solely through the pad listener.
        mSaveButton.setAlpha(0.5f);
        mClearButton.setAlpha(0.5f);
        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mRSPSignaturePad.clear();

                if (fromResponder && preview != null) {
                    // The preview is a separate pad, so it has to be cleared on its own.
                    preview.clear();
                }
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Takes the pad's bitmap as drawn; saveBitmapToJPG then puts a white background
                // behind it.
                Bitmap signatureBitmap = mRSPSignaturePad.getSignatureBitmap();
                Intent intent = addJpgSignatureToGallery(signatureBitmap);
                // A non-null intent means the JPEG was written.
                if (intent != null) {

                    if (fromResponder) {
                        intent.putExtra("NAME", name.getText().toString());
                        intent.putExtra("DATE", date.getText().toString());
                    }

                    // Result extras are already in place, so the caller receives path, file name
                    // and, in responder mode, name and date together.
                    setResult(RESULT_OK, intent);
                    SignpadActivity.this.finish();
                } else {
                    AppUtils.showToast(SignpadActivity.this, R.string.SIGN_SAVE_ERR);
                }
            }
        });
    }

    /**
     * Only one permission is requested, so only the first grant result is checked. An empty array
     * (a cancelled request) is treated as a refusal and shows the same toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {

            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showToast(this, R.string.WRITE_IMAGE_ERR);
                }
                break;
        }
    }

    /**
     * JPEG has no alpha channel, so the signature is drawn onto a new opaque bitmap of the same
     * size that is filled white first; this keeps the background white in the file. The image is
     * compressed at quality 80, and the stream is closed by try-with-resources. An IOException
     * propagates to addJpgSignatureToGallery.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        photo.createNewFile();

        try (FileOutputStream fileOutputStream = new FileOutputStream(photo)) {
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
        }

    }


}
