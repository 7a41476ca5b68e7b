/*
 * Shows a list of name-value pairs in a dialog, with some of them already marked as chosen, and
 * reports the user's choice back through a listener. newInstance puts the title, request code and
 * both lists into the fragment arguments, and onCreateDialog reads them back to build the view and
 * the adapter. When the adapter reports a selection, the dialog passes it to the listener together
 * with the request code and then closes itself. The listener lives only in a field, so a fragment
 * that the system recreates has none until setListener is called again.
 */
package com.valmeza.android.components.selection;

import app.zenvania.adapters.PairSelectAdapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class ValueSelectionDialog extends DialogFragment {

    private RecyclerView recyclerView;
    private List<RSPNameValuePair> entities;
    private List<RSPNameValuePair> selectedEntities;
    private TextView titleView;
    private AlertDialog dialog;
    private SelectionListener listener;

    public interface SelectionListener {
        void onValuesSelected(int requestCode, List<RSPNameValuePair> list);
    }

    /**
     * Both lists are copied into ArrayList so they can be stored as Serializable; neither may be
     * null, and every pair must itself be serializable.
     */
    public static ValueSelectionDialog newInstance(String title, int requestCode, List<RSPNameValuePair> data, List<RSPNameValuePair> selectedData) {
        Bundle b = new Bundle();
        b.putString("TITLE", title);
        b.putInt("requestCode", requestCode);
        b.putSerializable("ENTITY_LIST", new ArrayList<>(data));
        b.putSerializable("SELECTED_ENTITY_LIST", new ArrayList<>(selectedData));
        ValueSelectionDialog valueSelectionDialog = new ValueSelectionDialog();
        valueSelectionDialog.setArguments(b);
        return valueSelectionDialog;
    }

    /**
     * Returns this so it can be chained after newInstance; the listener is not saved in the
     * arguments.
     */
    public ValueSelectionDialog setListener(SelectionListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.value_selection_dialog, null);
        recyclerView = view.findViewById(R.id.entityList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        titleView = view.findViewById(R.id.title);

        dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton("", null)
                .setNegativeButton("", null)
                .create();
        // Arguments are assumed to be present, which holds only when the fragment was created
        // through newInstance.
        Bundle bundle = getArguments();
        if (bundle.containsKey("ENTITY_LIST")) {
            entities = (List<RSPNameValuePair>) bundle.getSerializable("ENTITY_LIST");
        }
        if (bundle.containsKey("SELECTED_ENTITY_LIST")) {
            selectedEntities = (List<RSPNameValuePair>) bundle.getSerializable("SELECTED_ENTITY_LIST");
        }

        if (bundle.containsKey("TITLE")) {
            String title = bundle.getString("TITLE");
            // A null title is turned into an empty string before it is shown.
            if (TextUtils.isEmpty(title))
                title = "";
            titleView.setText(title);
        }

        // The selection callback reads the request code from the arguments at the moment of
        // selection and dismisses the dialog even when no listener is set.
        PairSelectAdapter adapter = new PairSelectAdapter(true, entities, selectedEntities) {
            @Override
            public void onItemSelected(List<RSPNameValuePair> selectedValues) {
                super.onItemSelected(selectedValues);
                if (listener != null) {
                    int requestCode = getArguments().getInt("requestCode");
                    listener.onValuesSelected(requestCode, selectedValues);
                }
                dialog.dismiss();
            }
        };
        recyclerView.setAdapter(adapter);


        return dialog;
    }
}
