/*
 * Shows a read-only list of the units currently in SelectedUnits. It reuses the project type list
 * layout with its search view hidden, and onActivityCreated fills the list once from a copy of the
 * selection. The navigation icon click goes back.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvania.adapters.SelectedUnitAdapter;
import app.util.AndroidUtils;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.utils.navigation.BaseNavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationFragment;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SelectedStoresFragment extends NavigationFragment implements View.OnClickListener {

    private RecyclerView unitRecycler;

    private void applyViews() {
        // The copy fixes the list at the moment it is built, so later changes to SelectedUnits do
        // not show until the page is recreated.
        List<RSPOrgLevel> unitList = new ArrayList<>(SelectedUnits.getInstance().getSelectedUnits());
        unitRecycler.setAdapter(new SelectedUnitAdapter(unitList));
    }


    @Override
    protected BaseNavigationBuilder createConfig() {
        // Same layout as the project type list, which is why the units recycler is found by the
        // typeList id.
        NavigationBuilder builder = NavigationBuilder.create(R.layout.fragment_zenvania_typelist);
        builder.enableNavigationBar();
        builder.setTitle(getString(R.string.SELECTED_STORES));
        builder.setNavigationIconType(1);
        return builder;
    }

    @Override
    protected View.OnClickListener createNavigationClickListener() {
        return this;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyViews();
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unitRecycler = AndroidUtils.findView(view, R.id.typeList);
        RSPSearchView searchView = AndroidUtils.findView(view, R.id.searchView);
        // Search is not offered on this page.
        searchView.setVisibility(View.GONE);
        unitRecycler.setLayoutManager(new LinearLayoutManager(context));
        unitRecycler.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
    }
}
