/*
 * Receives the result of the upload started from the DAS URL edit dialog. On success it stores and
 * shows the URL if it parses as a URI, then closes the edit dialog through clearSavedSettings. On
 * failure it keeps the edit dialog open and asks, through confirmSaveUrl, whether to save the URL
 * anyway.
 */
package account.setting.ui;

import app.res.strings.AppResources;

import android.widget.Toast;

import app.device.registration.FileUploadTask;

import account.session.AppPreferencesManager;

import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;

import java.net.URL;

class DasUrlUploadListener implements FileUploadTask.UploadListener{
    final ConfirmEditClickListener confirmListener;
    final String url;

    DasUrlUploadListener(ConfirmEditClickListener confirmListener,String url) {
        this.confirmListener = confirmListener;
        this.url = url;
    }

    @Override
    public void onComplete(boolean status) {
        // On success the edit dialog closes even when the URL check below fails and nothing is
        // stored.
        if (status) {
            try {
                new URL(url).toURI();
                confirmListener.editDialogListener.fragment.dasUrlInput.setText(url);
                AppPreferencesManager.Companion.getInstance().putString("P100096", url);

            } catch (Exception e) {
                LogRouter.instance.logException("RFLXSettingFragment", e);
                Toast.makeText(confirmListener.editDialogListener.fragment.context, StringProvider.instance.getString(AppResources.VALID_URL), Toast.LENGTH_SHORT).show();
            }
            confirmListener.editDialogListener.fragment.clearSavedSettings(confirmListener.dialog);
        } else {
            confirmListener.editDialogListener.fragment.confirmSaveUrl(url, confirmListener.dialog);
        }
    }
}
