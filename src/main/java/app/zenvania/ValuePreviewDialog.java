package app.zenvania;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of the names of the given values (the current selection of a store work row), with
 * an OK button. requestCode only tells which row it belongs to.
 */
public class ValuePreviewDialog extends DialogFragment {

    public static ValuePreviewDialog newInstance(String title, int requestCode, List<RSPNameValuePair> values) {
        Bundle b = new Bundle();
        b.putString("TITLE", title);
        b.putInt("requestCode", requestCode);
        b.putSerializable("VALUE_LIST", values == null ? new ArrayList<RSPNameValuePair>() : new ArrayList<>(values));
        ValuePreviewDialog dialog = new ValuePreviewDialog();
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        List<RSPNameValuePair> values = (List<RSPNameValuePair>) args.getSerializable("VALUE_LIST");
        String[] names = new String[values == null ? 0 : values.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = values.get(i).getName();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("TITLE"))
                .setItems(names, null)
                .setPositiveButton(R.string.OK, (dialog, which) -> dialog.dismiss())
                .create();
    }
}
