package app.core.common.features.ui.surveys.types.forms.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.modules.ModuleServiceMenu;
import com.valmeza.android.storepulse.project.modules.ModuleSubMenu;
import com.valmeza.android.storepulse.project.modules.SuperMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The forms menu as an expandable list: a menu group (ModuleServiceMenu) opens and closes its
 * forms on a tap, and the opened group is scrolled into view through scrollTo; a tap on a form
 * (ModuleSubMenu) goes to onFormClicked. getData returns the list it was built with.
 */
public abstract class FormHistoryAdapter extends RecyclerView.Adapter<FormHistoryAdapter.MenuViewHolder> {

    private final ArrayList<SuperMenu> data;
    private final Set<SuperMenu> expanded = new HashSet<>();
    private final List<SuperMenu> rows = new ArrayList<>();

    public FormHistoryAdapter(ArrayList<SuperMenu> data) {
        this.data = data != null ? data : new ArrayList<>();
        buildRows();
    }

    public abstract void onFormClicked(SuperMenu superMenu);

    public abstract void scrollTo(int position, int offset);

    public ArrayList<SuperMenu> getData() {
        return data;
    }

    private void buildRows() {
        rows.clear();
        for (SuperMenu menu : data) {
            rows.add(menu);
            if (menu instanceof ModuleServiceMenu && expanded.contains(menu)) {
                ArrayList<ModuleSubMenu> subMenus = ((ModuleServiceMenu) menu).getSubMenus();
                if (subMenus != null) {
                    rows.addAll(subMenus);
                }
            }
        }
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        SuperMenu menu = rows.get(position);
        holder.title.setText(menu.getMenuName());
        holder.tick.setVisibility(View.GONE);
        boolean group = menu instanceof ModuleServiceMenu;
        holder.title.setPadding(group ? 0 : holder.indent, holder.title.getPaddingTop(), 0, holder.title.getPaddingBottom());
        if (group) {
            holder.toggle.setVisibility(View.VISIBLE);
            holder.toggle.setRotation(expanded.contains(menu) ? 180f : 0f);
        } else {
            holder.toggle.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            SuperMenu clicked = rows.get(pos);
            if (clicked instanceof ModuleServiceMenu) {
                if (!expanded.remove(clicked)) {
                    expanded.add(clicked);
                }
                buildRows();
                notifyDataSetChanged();
                scrollTo(pos, 0);
            } else {
                onFormClicked(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView tick;
        final ImageView toggle;
        final int indent;

        MenuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
            tick = itemView.findViewById(R.id.tick);
            toggle = itemView.findViewById(R.id.btn_expand_toggle);
            indent = (int) (24 * itemView.getResources().getDisplayMetrics().density);
        }
    }
}
