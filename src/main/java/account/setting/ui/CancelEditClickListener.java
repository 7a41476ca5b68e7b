/*
 * Cancel button handler for a settings edit dialog: it cancels the dialog and hides the soft
 * keyboard, using the context of the fragment that opened the dialog, and saves nothing.
 */
package account.setting.ui;

import android.content.DialogInterface;
import android.view.View;

import app.device.info.DeviceInfo;

class CancelEditClickListener implements View.OnClickListener{

    final EditUrlDialogListener editDialogListener;
    final DialogInterface dialog;

    CancelEditClickListener(EditUrlDialogListener editDialogListener,DialogInterface dialog){
        this.editDialogListener = editDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        new DeviceInfo().hideKeyboard(editDialogListener.fragment.context);
    }
}
