/*
 * Handles the Yes button of the dialog that asks whether to keep a DAS URL after its upload
 * reported failure. It closes that prompt. If the URL parses as a URI, it stores it under
 * preference key "P100096" and shows it in the fragment's field; otherwise it logs and toasts.
 * Whatever the outcome, it then closes the edit dialog underneath through clearSavedSettings.
 */
package account.setting.ui;

import app.res.strings.AppResources;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import account.session.AppPreferencesManager;

import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.derivative.StringProvider;

import java.net.URL;

class DasUrlConfirmClickListener implements View.OnClickListener {
    final DasUrlDialogListener dasListener;
    final DialogInterface dialog;

    DasUrlConfirmClickListener(DasUrlDialogListener dasListener,DialogInterface dialog) {
        this.dasListener = dasListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        try {
            new URL(dasListener.url).toURI();
            dasListener.fragment.dasUrlInput.setText(dasListener.url);
            AppPreferencesManager.Companion.getInstance().putString("P100096", dasListener.url);
        } catch (Exception e) {
            LogRouter.instance.logException("RFLXSettingFragment", e);
            Toast.makeText(dasListener.fragment.context, StringProvider.instance.getString(AppResources.VALID_URL), Toast.LENGTH_SHORT).show();
        }
        dasListener.fragment.clearSavedSettings(dasListener.previousDialog);
    }
}
