/*
 * Styles and wires the two buttons of the DAS URL confirmation dialog once it is shown, since
 * AlertDialog buttons exist only then. Cancel closes only this prompt and leaves the edit dialog
 * open for another try. Yes hands over to DasUrlConfirmClickListener, which reads the URL and the
 * earlier edit dialog held here.
 */
package account.setting.ui;

import app.res.strings.ColorRes;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

class DasUrlDialogListener implements DialogInterface.OnShowListener{
    final SettingsFragment fragment;
    final AlertDialog dialog;
    final String url;
    final DialogInterface previousDialog;

    DasUrlDialogListener(SettingsFragment fragment,AlertDialog dialog,String url,DialogInterface previousDialog) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.url = url;
        this.previousDialog = previousDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Button cancelButton = this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(ContextCompat.getColor(fragment.context,  ColorRes.blue_button_color));
        // Setting the button's own listener replaces AlertDialog's default dismiss, so the prompt
        // is cancelled explicitly instead.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        Button okButton = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setTextColor(ContextCompat.getColor(fragment.context, ColorRes.blue_button_color));
        okButton.setOnClickListener(new DasUrlConfirmClickListener(this, dialog));
    }
}
