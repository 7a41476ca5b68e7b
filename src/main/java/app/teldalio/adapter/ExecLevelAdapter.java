/*
 * Lists executive level keys and shows each level's organisation name when a stored lookup map has
 * one, falling back to the raw key. The map is read once from the preference store when the
 * adapter is built, so later updates to the stored map do not appear in an existing adapter. A tap
 * passes the raw level key, not the shown name, to the abstract hook.
 */
package app.teldalio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class ExecLevelAdapter extends RecyclerView.Adapter<ExecLevelAdapter.ExecLevelViewHolder> {

    ArrayList<String> execLevelList;
    HashMap<String, OrgExclLvl.OrgData> orgDataMap;

    protected ExecLevelAdapter(ArrayList<String> levelList) {
        // The TypeToken passes the full generic map type to the preference store, so values come
        // back as OrgData objects rather than plain maps.
        orgDataMap = PreferenceStore.getInstance().get("45", new TypeToken<HashMap<String, OrgExclLvl.OrgData>>(){}.getType());
        this.execLevelList = levelList;
    }

    /**
     * Returns the organisation name for a level, or the key itself. For example, if the map has no
     * entry for "L2", or the map is null or empty, the row shows "L2".
     */
    private String getExecName(String key) {
        String execName = key;
        if (!AppUtils.isNullOrEmptyMap(orgDataMap)) {
            OrgExclLvl.OrgData orgData = orgDataMap.get(key);
            if (orgData != null) {
                execName = orgData.getOrgName();
            }
        }
        return execName;
    }

    @Override
    public int getItemCount() {
        return execLevelList.size();
    }

    @NonNull
    @Override
    public ExecLevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This adapter keeps no Context field, so the inflater uses the parent's context.
        return new ExecLevelViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_form_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ExecLevelViewHolder holder, int position) {

        int index = holder.getAdapterPosition();
        String execLevel = execLevelList.get(index);
        holder.titleView.setText(getExecName(execLevel));

    }

    /**
     * Receives the level key from the list, never the display name made by getExecName.
     */
    protected abstract void onExecLevelSelected(String execLevel);

    class ExecLevelViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public ExecLevelViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvTitle);
            view.findViewById(R.id.btn_expand_toggle).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onExecLevelSelected(execLevelList.get(getAdapterPosition()));
                }
            });
        }
    }

}
