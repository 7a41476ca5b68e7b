/*
 * Shows violations in rows built from the violation list layout, leaving each row's content and
 * behaviour to ViolationViewHolder. Every row is configured with the same form trace id and
 * editable flag given at construction. Unlike the menu adapters here, this one is concrete and has
 * no selection hook.
 */
package app.teldalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.Violation;
import com.valmeza.android.teldalio.responder.viewholders.ViolationViewHolder;

import java.util.ArrayList;

public class ViolationAdapter extends RecyclerView.Adapter<ViolationViewHolder> {

    private Context context;
    private ArrayList<Violation> violations;
    private String formTraceId;
    private boolean editable;

    public ViolationAdapter(Context ctx, ArrayList<Violation> list, String formTraceId, boolean ed) {
        new Gson();
        this.context = ctx;
        violations = list;
        this.formTraceId = formTraceId;
        this.editable = ed;
    }

    @Override
    public ViolationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every holder gets the adapter's context and a null third argument.
        return new ViolationViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_violation_list, viewGroup, false), null);
    }

    @Override
    public void onBindViewHolder(ViolationViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        Violation violation = violations.get(index);
        // Each row receives the shared trace id and editable flag, and the last argument is true
        // for every row in this adapter.
        holder.configure(violation, formTraceId, this.editable, true);
    }

    @Override
    public int getItemCount() {
        return violations.size();
    }
}
