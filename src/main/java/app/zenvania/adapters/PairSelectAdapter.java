/*
 * Lists name/value pairs, each with a tick that shows whether the pair is in a selected list, in
 * either single-select or multi-select mode. The selected list is the caller's own list, or a new
 * empty one when null was passed. Each tap changes it in place, and onItemSelected then receives
 * it, so a subclass overrides that hook to react. In multi-select mode, a pair whose value is
 * "SELECT_ALL" either fills the selection with every pair or empties it.
 */
package app.zenvania.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class PairSelectAdapter extends RecyclerView.Adapter<PairSelectAdapter.PairViewHolder> {
    private boolean singleMode;
    private List<RSPNameValuePair> pairList;
    private List<RSPNameValuePair> selectedPairList;
    /**
     * When false (four-argument constructor only), rows get no click listener and the list only
     * displays the selection.
     */
    private boolean clickable = true;

    public PairSelectAdapter(boolean singleMode, List<RSPNameValuePair> pairList, List<RSPNameValuePair> selectedPairList) {
        this.singleMode = singleMode;
        this.pairList = pairList;
        // A non-null list is kept as given, so the caller sees every change the taps make to it.
        this.selectedPairList = selectedPairList == null ? new ArrayList<>() : selectedPairList;
    }

    public PairSelectAdapter(boolean singleMode, List<RSPNameValuePair> pairList, List<RSPNameValuePair> selectedPairList, boolean clickable) {
        this.singleMode = singleMode;
        this.clickable = clickable;
        this.pairList = pairList;
        this.selectedPairList = selectedPairList == null ? new ArrayList<>() : selectedPairList;
    }

    @Override
    public PairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_entity_group_type, parent, false);
        return new PairViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PairViewHolder holder, int position) {
        RSPNameValuePair pair = pairList.get(holder.getAdapterPosition());
        holder.nameLabel.setText(pair.getName());
        // Membership is tested with List.contains, so ticks follow RSPNameValuePair's equality,
        // not object identity.
        holder.tickIcon.setVisibility(this.selectedPairList.contains(pair) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        if (pairList == null) return 0;
        return pairList.size();
    }

    class PairViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView tickIcon;
        TextView nameLabel;

        public PairViewHolder(View itemView) {
            super(itemView);
            ImageView imIcon = (ImageView) AndroidUtils.findView(itemView, R.id.iv_image);
            tickIcon = (ImageView) AndroidUtils.findView(itemView, R.id.iv_tick);
            nameLabel = (TextView) AndroidUtils.findView(itemView, R.id.tv_entity_group_type);

            if (clickable) {
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            RSPNameValuePair pair = pairList.get(position);
            // In single mode the selection is emptied and replaced with just the tapped pair.
            if (singleMode) {
                selectedPairList.clear();
                selectedPairList.add(pair);
                tickIcon.setVisibility(View.VISIBLE);
            } else {
                // If the SELECT_ALL pair is already selected, a tap on it empties the whole
                // selection; otherwise the selection becomes every pair in pairList, including
                // SELECT_ALL itself.
                if ("SELECT_ALL".equals(pair.getValue())) {
                    //if present then remove if not then add all
                    if (selectedPairList.contains(pair)) {
                        tickIcon.setVisibility(View.INVISIBLE);
                        selectedPairList.clear();
                    } else {
                        tickIcon.setVisibility(View.VISIBLE);
                        selectedPairList.add(pair);
                        selectedPairList.clear();
                        selectedPairList.addAll(pairList);

                    }
                } else {
                    if (selectedPairList.contains(pair)) {
                        tickIcon.setVisibility(View.INVISIBLE);
                        selectedPairList.remove(pair);
                        // Deselecting an ordinary pair also tries to remove the SELECT_ALL entry,
                        // using a newly built pair as the key, so whether it is removed depends on
                        // how RSPNameValuePair compares equal.
                        selectedPairList.remove(new RSPNameValuePair("SELECT_ALL", "", false));
                    } else {
                        tickIcon.setVisibility(View.VISIBLE);
                        selectedPairList.add(pair);
                    }
                }
            }

            // Called after every handled tap with the live selected list.
            onItemSelected(selectedPairList);
        }
    }

    /**
     * Does nothing here; subclasses override it to receive the selection after each change.
     */
    public void onItemSelected(List<RSPNameValuePair> selectedItems) {

    }
}
