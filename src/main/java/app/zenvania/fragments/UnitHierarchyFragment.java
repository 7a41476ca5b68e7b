/*
 * Shows the unit hierarchy for one project type and redraws it when the selection changes.
 * onResume registers with EventBus and reloads the hierarchy on a thread pool; onPostExecute makes
 * the first unit the root in SelectedUnits and sets a new OrgLevelAdapter. onPause unregisters, so
 * selection events are handled only while the page is resumed. updateSelection receives each
 * UnitSelectionEvent on the main thread and refreshes the adapter in place.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvania.adapters.OrgLevelAdapter;
import app.util.AndroidUtils;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.storepulse.project.zenvania.models.UnitSelectionEvent;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UnitHierarchyFragment extends BasePagerFragment {

    private RecyclerView unitList;
    private String projectType;

    private void loadUnitHierarchy() {
        // Runs on every resume, so returning to the page rebuilds the list from the database.
        new BackgroundTask<String, Void, List<RSPOrgLevel>>(){

            @Override
            protected List<RSPOrgLevel> doInBackground(String... strings) {
                return DataFactory.getInstance().unitDao().getUnitHierarchy(strings[0]);
            }

            @Override
            protected void onPostExecute(List<RSPOrgLevel> orgLevels) {
                super.onPostExecute(orgLevels);
                // A null result becomes an empty list so the adapter always receives a list.
                if(orgLevels == null)
                    orgLevels = new ArrayList<>();
                if(!AppUtils.isNullOrEmptyList(orgLevels)) {
                    // The first unit of the hierarchy is taken as the root of the selection.
                    SelectedUnits.getInstance().setRootUnit(orgLevels.get(0));
                }
                unitList.setAdapter(new OrgLevelAdapter(orgLevels));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, projectType);
    }

    public static UnitHierarchyFragment newInstance(String projectType) {
        Bundle bundle = new Bundle();
        bundle.putString("projectType", projectType);
        UnitHierarchyFragment fragment = new UnitHierarchyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            projectType = args.getString("projectType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zenvania_unit_hierarchy, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The isRegistered checks keep register and unregister paired, since EventBus throws when
        // the same subscriber registers twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadUnitHierarchy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unitList = AndroidUtils.findView(view, R.id.unitList);
        View searchView = AndroidUtils.findView(view, R.id.searchView);
        searchView.setVisibility(View.GONE);
        unitList.setLayoutManager(new LinearLayoutManager(context));
        unitList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
    }


    /**
     * Delivered on the main thread because it touches views, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSelection(UnitSelectionEvent event) {
        // refresh the list while keeping its scroll position
        int yPos = unitList.getScrollY();
        unitList.getAdapter().notifyDataSetChanged();
        unitList.setScrollY(yPos);
    }

}
