/*
 * Shows a dialog that lists file entries as coloured, clickable labels. newInstance puts the list
 * into the argument bundle, and onCreateDialog reads it back into files before attaching a
 * RecyclerView whose inner adapter renders from that same field. The label text depends on the
 * entry type. Tapping a label passes the entry to ResponderUtils.openInformationFile.
 */
package app.survey.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FileInfo;
import com.valmeza.android.teldalio.responder.utils.ResponderUtils;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;

public class FileLinksDialog extends DialogFragment {
    /**
     * Filled from the arguments in onCreateDialog; the adapter reads positions and size straight
     * from this list.
     */
    ArrayList<FileInfo> files;
    RecyclerView recyclerView;
    private androidx.appcompat.app.AlertDialog dialog;

    /**
     * The list travels in the arguments as a Serializable under "QUES_INFO", so it comes back when
     * the fragment is recreated from its bundle.
     */
    public static FileLinksDialog newInstance(ArrayList<FileInfo> files) {

        Bundle args = new Bundle();
        args.putSerializable("QUES_INFO", files);
        FileLinksDialog fragment = new FileLinksDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.infolink_fragment, null);
        Bundle bundle = getArguments();
        // files is set only when the key is present, and getItemCount dereferences it, so the
        // dialog should be created through newInstance.
        if (bundle != null) {
            if (bundle.containsKey("QUES_INFO"))
                files = (ArrayList<FileInfo>) bundle.getSerializable("QUES_INFO");
        }
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(getContext(), R.drawable.bg_diver));
        recyclerView.setAdapter(new FileLinkAdapter());

        // Empty labels with null listeners leave the AlertDialog with no visible buttons; it is
        // closed by back or by tapping outside.
        dialog = (new androidx.appcompat.app.AlertDialog.Builder(getActivity()))
                .setView(root)
                .setPositiveButton("", null)
                .setNegativeButton("", null)
                .create();
        return dialog;
    }

    class FileLinkAdapter extends RecyclerView.Adapter<FileLinkAdapter.FileLinkViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull FileLinkViewHolder holder, int position) {
            holder.label.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            // Type "F", in any case, shows the file name or, when the name is empty, the entry's
            // data, so an "f" entry with name "" and data "x" shows "x"; any other type shows
            // getDisplayName.
            if("F".equalsIgnoreCase(files.get(position).getType())){
                holder.label.setText(TextUtils.isEmpty(files.get(position).getFileName()) ? files.get(position).getData() : files.get(position).getFileName());
            }else{
                holder.label.setText(files.get(position).getDisplayName());
            }

            // The position is read when the click happens rather than captured at bind time, so
            // the entry opened is the one the row shows now.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResponderUtils.openInformationFile(getContext(), files.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        @NonNull
        @Override
        public FileLinkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, because
            // RecyclerView attaches item views itself.
            return new FileLinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_view, parent, false));

        }

        class FileLinkViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            public FileLinkViewHolder(View itemView) {
                super(itemView);
                // The label view is looked up once per holder and reused on every bind.
                label = itemView.findViewById(R.id.tvLabel);
            }
        }
    }
}
