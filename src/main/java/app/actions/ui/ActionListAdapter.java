/*
 * Binds a list of ActionItem entries to rows that show each entry's value, and passes a tapped
 * row's entry to the onItemClicked hook. Subclasses override that hook to react to taps.
 */
package app.actions.ui;

import app.res.strings.IdRes;
import app.res.strings.LayoutRes;
import app.util.AndroidUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ActionViewHolder> {

  private final List<ActionItem> items;

  ActionListAdapter(List<ActionItem> items) {
    this.items = items;
  }

  /**
   * Called from the holder's click handler with the tapped entry; it does nothing here, so taps
   * have no effect unless a subclass overrides it.
   */
  public void onItemClicked(ActionItem item) {

  }

  @Override
  public void onBindViewHolder(@NonNull ActionViewHolder holder, int position) {
    // Reads the holder's current adapter position rather than the position argument.
    final ActionItem item = items.get(holder.getAdapterPosition());
    final TextView viewById = holder.labelView;
    viewById.setText(item.getActionValue());
  }

  @Override
  public int getItemCount() {
    // A null list gives zero rows, although binding and click handling do not check for null.
    return items != null ? items.size() : 0;
  }

  @Override
  public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ActionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.rflxutils_item_action, parent, false));
  }

  class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final TextView labelView;

    ActionViewHolder(View itemView) {
      super(itemView);
      this.labelView = AndroidUtils.findView(itemView, IdRes.tv_entity_group_type);
      // The whole row is clickable, not only the label.
      itemView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
      ActionItem item = items.get(getAdapterPosition());
      onItemClicked(item);
    }
  }
}
