package app.zenvania.effort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaItem;

/** Base of the store work form's row holders: each row binds its item. */
public class EffortBaseViewHolder extends RecyclerView.ViewHolder {

    public EffortBaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Rows are enabled or disabled as their item says. */
    public void bind(ZenvaNiaItem item) {
        if (item != null) {
            itemView.setEnabled(item.isEnabled());
        }
    }
}
