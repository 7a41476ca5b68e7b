/*
 * Displays linked form items, binding each through LinkedFormViewHolder.configureView with a fixed
 * true flag. The constructor copies the given entries into its own list, so later changes to the
 * caller's list do not reach the adapter. Input that AppUtils.isNullOrEmptyList flags is skipped,
 * which leaves the list empty.
 */
package app.survey.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.models.ModelLinkedFormListItem;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.viewholders.LinkedFormViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LinkedFormAdapter extends RecyclerView.Adapter<LinkedFormViewHolder> {

    private List<ModelLinkedFormListItem> items = new ArrayList<>(0);

    public LinkedFormAdapter(List<ModelLinkedFormListItem> list) {
        if (!AppUtils.isNullOrEmptyList(list)) {
            this.items.addAll(list);
        }
    }

    @Override
    public LinkedFormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the parent's context, so the adapter needs no context of its own.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_link_form, parent, false);
        return new LinkedFormViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LinkedFormViewHolder holder, int position) {
        holder.configureView(items.get(position),true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
