/*
 * Attachment question whose validation reads the stored attachments for this question and form
 * trace. It requires at least one attachment when the question or its attachment flag is
 * mandatory, and flags each file larger than the configured limit. The limit comes from
 * getValidationSize, which turns fileSize and fileUnit into bytes, and each file's length comes
 * from getFileSize. setEmptyResponse is overridden with a no-op.
 */
package com.valmeza.android.teldalio.responder.questions;

import app.log.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileQuestion extends Question {
    @SerializedName("fileSize")
    protected String fileSize;
    @SerializedName("fileUnit")
    protected String fileUnit;

    /**
     * Takes the length from FileInputStream.available() on a freshly opened stream. If opening or
     * reading fails, the exception is logged and 0 is returned, while an error from close()
     * propagates to the caller.
     */
    public long getFileSize(File f) throws Exception {
        FileInputStream stream = null;
        long result = 0;
        try {
            stream = new FileInputStream(f);
            result = stream.available();
        } catch (Exception e) {
            Logger.INSTANCE.logException("AttachmentModel", e);
        } finally {
            if (stream != null)
                stream.close();
        }

        return result;
    }

    //region Getters
    public String getFileSize() {
        return fileSize;
    }

    public String getFileUnit() {
        return fileUnit;
    }
    //endregion

    // Maximum size in bytes: fileSize is in megabytes when fileUnit is "mb", otherwise in kilobytes
    public long getValidationSize() {

        // A missing or unparseable fileSize becomes -1, giving -1024. For example, "2" with "MB"
        // gives 2 × 1024 × 1024 = 2097152 bytes, and "500" with "kb" gives 512000.
        double fileSize = AppUtils.parseFloatOrDefault(this.fileSize, -1);
        if (!TextUtils.isEmpty(this.fileUnit) &&
                "mb".equals(this.fileUnit.toLowerCase())) {
            fileSize = fileSize * 1024;
        }
        return (long) (fileSize * 1024);
    }



    @Override
    public boolean isValidAnswer(Context context, String formTraceId) {
        super.isValidAnswer(context, formTraceId);
        // Here the list is always replaced, so anything placed in errorList before this point is
        // discarded.
        errorList = new ArrayList<>();
        if (!"Y".equals(isReadOnly)) {
            List<KeyPair> attachments;
            attachments = DataFactory.getInstance().keyPairDao().getQuestionFileAttachments(formTraceId, String.valueOf(getQuestionId()));
            if ("Y".equals(isMandatory) || "Y".equals(attachMandatory)) {
                if (AppUtils.isNullOrEmptyList(attachments)) {
                    errorList.add(context.getString(R.string.FIELD_MANDATORY));
                }
            }
            // compare the files' sizes with the values set in file-configs
            if (!AppUtils.isNullOrEmptyList(attachments)) {
                for (int i = 0; i < attachments.size(); i++) {
                    KeyPair fileSizes = attachments.get(i);
                    // A file with no path, or whose size cannot be read, counts as 0 bytes and
                    // passes any non-negative limit.
                    long currentSize = 0L;
                    try {
                        if (fileSizes.getFile() != null) {
                            currentSize = getFileSize(new File(fileSizes.getFile()));
                        }
                    } catch (Exception ignored) {
                        // nothing to do
                    }
                    // The size check runs only when fileSize is set. One error is added per
                    // oversized file, with the limit printed to two decimals in the default locale
                    // followed by the unit; for example, "2" and "mb" give "2.00mb".
                    if (!TextUtils.isEmpty(fileSize) && currentSize > getValidationSize()) {
                        errorList.add(context.getString(R.string.ATTACH_MAXSIZE_VALIDATE) + String.format(Locale.getDefault(), "%.2f", Float.parseFloat(fileSize)) + fileUnit);
                    }
                }
            }
        }
        if (errorList.size() > 0) {
            return false;
        } else {
            errorList = null;
        }
        return true;
    }

    @Override
    public void setEmptyResponse(Context context, String formTraceId) {
        // Do nothing
    }
}
