/*
 * Renders a tree of organisation levels. Each row shows a level's name, a colour picked from its
 * numeric level code, a tick from SelectedUnits and, when the level has children, an expand
 * button. Expansion state is also kept in SelectedUnits. Binding an expanded row starts a
 * LevelLoadTask, which reads the child levels from the unit DAO off the main thread and installs a
 * new OrgLevelAdapter in the row's nested RecyclerView, so deeper levels repeat the same pattern.
 * Tapping the row selects the level and runs a UnitSelectionTask behind a loading dialog; tapping
 * the expand button toggles expansion and rebinds the row.
 */
package app.zenvania.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.storepulse.project.zenvania.models.UnitSelectionEvent;
import app.zenvania.UnitSelectionTask;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class OrgLevelAdapter extends RecyclerView.Adapter<OrgLevelAdapter.LevelViewHolder> {
    private List<RSPOrgLevel> levels;

    public OrgLevelAdapter(List<RSPOrgLevel> levels) {
        this.levels = levels;
    }

    @NonNull
    @Override
    public LevelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unit_hierarchy_item, parent, false);
        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LevelViewHolder holder, int position) {
        RSPOrgLevel level = levels.get(holder.getAdapterPosition());
        // Recycled holders can keep the 90-degree rotation of a previously expanded row, so
        // rotation is reset first; the expanded branch below sets it again.
        holder.expandButton.setRotation(0);
        holder.typeLabel.setText(level.getName());
        holder.expandButton.setVisibility(level.isHasChild() ? View.VISIBLE : View.INVISIBLE);
        // The level code string is turned into an int by AppUtils.parseIntOrMinusOne, and
        // getLevelColor maps any result outside 1 to 9 to the last colour.
        holder.levelColorView.setBackgroundColor(this.getLevelColor(holder.itemView.getContext(), AppUtils.parseIntOrMinusOne(level.getLevelCode())));
        holder.tickIcon.setVisibility(SelectedUnits.getInstance().isSelected(level) ? View.VISIBLE : View.INVISIBLE);

        if (SelectedUnits.getInstance().isExpanded(level)) {
            holder.expandButton.setRotation(90);
            holder.childList.setVisibility(View.VISIBLE);
            // Children are queried again on every bind of an expanded row, not cached; the nested
            // list keeps its current content until the task's result arrives.
            new LevelLoadTask(holder, level.getId(), level.getLevelCode()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            holder.childList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return levels != null ? levels.size() : 0;
    }

    /**
     * Captures the holder, parent id and level code at bind time, so the query uses those values
     * and onPostExecute can check whether the holder still shows the same level.
     */
    class LevelLoadTask extends BackgroundTask<String, Void, List<RSPOrgLevel>> {
        LevelViewHolder holder;
        String parentId;
        String levelCode;

        LevelLoadTask(LevelViewHolder holder, String parentId, String levelCode) {
            this.holder = holder;
            this.parentId = parentId;
            this.levelCode = levelCode;
        }

        @Override
        protected List<RSPOrgLevel> doInBackground(String... strings) {
            // Runs off the main thread; the varargs are ignored and the query uses only the parent
            // id and level code set in the constructor.
            return DataFactory.getInstance().unitDao().getChildLevels(this.parentId, this.levelCode);
        }

        @Override
        protected void onPostExecute(List<RSPOrgLevel> o) {
            super.onPostExecute(o);

            // A holder that no longer shows this expanded level is left untouched.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION || !Objects.equals(levels.get(pos).getId(), this.parentId)
                    || !SelectedUnits.getInstance().isExpanded(levels.get(pos))) {
                return;
            }
            // A null or empty result installs no adapter, so a level without stored children shows
            // no nested rows.
            if (!AppUtils.isNullOrEmptyList(o)) {
                holder.childList.setAdapter(new OrgLevelAdapter(o));
                holder.childList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One holder per level row; it also owns the nested RecyclerView in which that level's
     * children are shown.
     */
    public class LevelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View levelColorView;
        View rowView;
        ImageView tickIcon;
        RecyclerView childList;
        ImageView expandButton;
        TextView typeLabel;

        public LevelViewHolder(View itemView) {
            super(itemView);
            this.expandButton = (ImageView) AndroidUtils.findView(itemView, R.id.btnExpand);
            this.rowView = (View) AndroidUtils.findView(itemView, R.id.unitRow);
            this.levelColorView = (View) AndroidUtils.findView(itemView, R.id.levelView);
            ImageView leftImageView = (ImageView) AndroidUtils.findView(itemView, R.id.iv_image);
            this.tickIcon = (ImageView) AndroidUtils.findView(itemView, R.id.iv_tick);
            this.childList = (RecyclerView) AndroidUtils.findView(itemView, R.id.unitList);
            this.typeLabel = (TextView) AndroidUtils.findView(itemView, R.id.tv_entity_group_type);
            // Each nested list gets its own vertical layout manager and divider once, when the
            // holder is created, rather than on every bind.
            this.childList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            RecyclerView childRecycler = this.childList;
            Context itemContext = itemView.getContext();
            int dividerRes = R.drawable.bg_diver;
            childRecycler.addItemDecoration(new DividerItemDecoration(itemContext, dividerRes));
            // The same listener is attached to three views, and onClick dispatches on the clicked
            // view's id, so only taps on unitRow or btnExpand lead to an action.
            this.expandButton.setOnClickListener(this);
            this.rowView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = this.getAdapterPosition();
            // NO_POSITION appears while a row is being removed or before layout has settled;
            // List.get(-1) would throw, so the tap is ignored.
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            RSPOrgLevel level = OrgLevelAdapter.this.levels.get(pos);
            if (view.getId() == R.id.unitRow) {
                // The selection is recorded in SelectedUnits before the task is started, and the
                // loading dialog is shown for as long as the task runs.
                SelectedUnits.getInstance().select(level);
                (new UnitSelectionTask(level) {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        LoadingDialogManager.INSTANCE.showLoading(LevelViewHolder.this.itemView.getContext());
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        LoadingDialogManager.INSTANCE.hideLoading(LevelViewHolder.this.itemView.getContext());
                        // The event carries the level code of the level the task was built with;
                        // listeners are notified only after the task has finished and the dialog
                        // is hidden.
                        EventBus.getDefault().post(new UnitSelectionEvent(this.getOrgLevel().getLevelCode()));
                        SelectedUnits.getInstance().notifyListeners();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (view.getId() == R.id.btnExpand) {
                SelectedUnits.getInstance().toggleExpanded(level);
                // Rebinding lets onBindViewHolder read the new expansion state, which rotates the
                // button and either starts loading the children or hides the child list.
                OrgLevelAdapter.this.notifyItemChanged(this.getAdapterPosition());
            }

        }
    }

    /**
     * Maps level codes 1 to 9 to the colours level1 to level9, and every other value to level10.
     * For example, code "3" parses to 3 and gives R.color.level3, while code "12" gives level10.
     */
    private int getLevelColor(Context context, int level) {
        int colorRes;
        switch(level) {
            case 1:
                colorRes = R.color.level1;
                break;
            case 2:
                colorRes = R.color.level2;
                break;
            case 3:
                colorRes = R.color.level3;
                break;
            case 4:
                colorRes = R.color.level4;
                break;
            case 5:
                colorRes = R.color.level5;
                break;
            case 6:
                colorRes = R.color.level6;
                break;
            case 7:
                colorRes = R.color.level7;
                break;
            case 8:
                colorRes = R.color.level8;
                break;
            case 9:
                colorRes = R.color.level9;
                break;
            default:
                colorRes = R.color.level10;
        }

        return ContextCompat.getColor(context, colorRes);
    }
}
