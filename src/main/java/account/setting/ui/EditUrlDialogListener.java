/*
 * Attaches the real Cancel and Confirm handlers to a settings edit dialog once it is shown, when
 * AlertDialog's buttons exist. Both handlers receive this object, so they can reach the fragment,
 * the view id that picks the action, and the EditText holding the typed value.
 */
package account.setting.ui;

import app.res.strings.ColorRes;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

class EditUrlDialogListener implements DialogInterface.OnShowListener{
    final SettingsFragment fragment;
    final AlertDialog dialog;
    final int viewId;
    final EditText input;

    EditUrlDialogListener(SettingsFragment fragment,AlertDialog dialog,int viewId,EditText input) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.viewId = viewId;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(ContextCompat.getColor(fragment.context, ColorRes.account_black));
        negativeButton.setOnClickListener(new CancelEditClickListener(this,dialogInterface));

        // Setting the listener on the button itself replaces AlertDialog's auto-dismiss, so the
        // confirm handler decides whether the dialog closes.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(ContextCompat.getColor(fragment.context, ColorRes.account_black));
        positiveButton.setOnClickListener(new ConfirmEditClickListener(this,dialogInterface));
    }
}
