/*
 * Shows a list of reassign options in a dialog and reports the one the user taps. newInstance or
 * setOptions stores the list in a plain field, and onCreateDialog builds the view and title, hides
 * the layout's own buttons, creates the AlertDialog and only then attaches the adapter. A tap
 * notifies the optional OptionSelectedListener and closes the dialog.
 */
package app.survey.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.survey.adapter.ReassignOptionAdapter;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ReassignOption;
import com.valmeza.android.utils.views.recycler.RSPEmptySupportRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReassignOptionDialog extends DialogFragment {

    private RSPEmptySupportRecyclerView optionList;
    private OptionSelectedListener listener;
    ArrayList<ReassignOption> options = null;
    private androidx.appcompat.app.AlertDialog dialog;

    /**
     * The argument bundle stays empty; the options are held only in the field set by setOptions.
     */
    public static ReassignOptionDialog newInstance(ArrayList<ReassignOption> options) {

        Bundle args = new Bundle();

        ReassignOptionDialog fragment = new ReassignOptionDialog();
        fragment.setArguments(args);
        fragment.setOptions(options);
        return fragment;
    }

    /**
     * The adapter's click hook calls the listener if one is set and always dismisses the dialog,
     * so a tap with no listener only closes it.
     */
    private void populateOptions(List<ReassignOption> options) {
        ReassignOptionAdapter entityAdapter = new ReassignOptionAdapter(options) {
            @Override
            public void onOptionClicked(ReassignOption option) {
                if (listener != null)
                    listener.onOptionSelected(option);
                dialog.dismiss();

            }
        };

        optionList.setAdapter(entityAdapter);
    }

    /**
     * Optional; it should be set before the user can tap an option, because the click handler
     * reads it at that moment.
     */
    public void setListener(OptionSelectedListener listener) {
        this.listener = listener;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.value_selection_dialog, null);

        View emptyView = root.findViewById(R.id.emptyView);
        optionList = root.findViewById(R.id.entityList);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionList.setEmptyView(emptyView);
        TextView titleText = root.findViewById(androidx.media.R.id.title);

        View doneButton = root.findViewById(R.id.done_button);
        // The null checks let the same layout be used whether or not it contains these buttons.
        if (doneButton != null)
            doneButton.setVisibility(View.GONE);
        View applyButton = root.findViewById(R.id.apply_button);
        if (applyButton != null)
            applyButton.setVisibility(View.GONE);

        // Empty labels with null listeners leave the AlertDialog with no visible buttons of its
        // own.
        dialog = (new androidx.appcompat.app.AlertDialog.Builder(getActivity()))
                .setView(root)
                .setPositiveButton("", null)
                .setNegativeButton("", null)
                .create();
        // The title joins the two strings with a single space.
        titleText.setText(String.format("%s %s", getString(R.string.REASSIGN), getString(R.string.TO)));
        // Runs after the dialog field is assigned, because the click handler calls dialog.dismiss
        // on it.
        populateOptions(options);

        return dialog;
    }

    /**
     * Callback that receives the tapped option just before the dialog is dismissed.
     */
    public interface OptionSelectedListener {
        void onOptionSelected(ReassignOption option);
    }

    public void setOptions(ArrayList<ReassignOption> options) {
        this.options = options;
    }
}
