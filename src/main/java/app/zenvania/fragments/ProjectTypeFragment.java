/*
 * Shows a searchable list of project types passed in the arguments and launches the one the user
 * picks. onActivityCreated reads the typeData parcelable and rtmUrl, then calls filterTypes with
 * an empty filter to list every type. Each search text from the RSPSearchView runs filterTypes
 * again, which builds a fresh adapter over the matches. A tapped item goes to ProjectTypeLauncher
 * with rtmUrl, and the navigation icon goes back.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvania.ProjectTypeLauncher;
import app.zenvania.adapters.ProjectTypeAdapter;
import app.util.AndroidUtils;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectTypeData;
import com.valmeza.android.utils.navigation.BaseNavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationFragment;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProjectTypeFragment extends NavigationFragment implements View.OnClickListener, RSPSearchView.SearchTextListener{

    private RecyclerView typeList;
    private List<SimpleProjectType> types;
    private String rtmUrl;

    /**
     * Matches titles by case-insensitive substring, so "vis" matches "Store Visit"; with no types
     * loaded it does nothing and the list keeps its previous adapter.
     */
    private void filterTypes(String filter) {
        if(null != types && types.size() >0) {
            List<SimpleProjectType> searchedTypes = new ArrayList<>();
            if(TextUtils.isEmpty(filter)) {
                searchedTypes.addAll(types);
            } else {
                for(int i = 0; i < types.size(); i++) {
                    SimpleProjectType type = types.get(i);
                    if(type.getPTitle().toLowerCase().contains(filter.toLowerCase())) {
                        searchedTypes.add(type);
                    }
                }
            }
            // A new adapter per search; its selection hook launches the item through
            // ProjectTypeLauncher with rtmUrl and a null second argument.
            ProjectTypeAdapter adapter = new ProjectTypeAdapter(searchedTypes) {
                @Override
                public void onTypeSelected(SimpleProjectType item) {
                   new ProjectTypeLauncher(ProjectTypeFragment.this.context, rtmUrl).launch(item, null);
                }
            };
            typeList.setAdapter(adapter);
        }

    }
    @Override
    protected BaseNavigationBuilder createConfig() {
        NavigationBuilder builder = NavigationBuilder.create(R.layout.fragment_zenvania_typelist);
        builder.enableNavigationBar();
        builder.setTitle(getString(R.string.PROJECT_TYPE));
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
        Bundle args = getArguments();
        if(null != args) {
            SimpleProjectTypeData typeData = args.getParcelable("typeData");
            rtmUrl = args.getString("rtmUrl");
            args.getBoolean("forZenvaNia");
            if(null != typeData) {
                types = typeData.getTaskProjectTypeDataList();
                filterTypes("");
            }
        }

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
    public void onSearchText(String searchText) {
        filterTypes(searchText);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeList = AndroidUtils.findView(view, R.id.typeList);
        RSPSearchView searchView = AndroidUtils.findView(view, R.id.searchView);
        // The list is configured here, before onActivityCreated sets the first adapter.
        typeList.setLayoutManager(new LinearLayoutManager(context));
        typeList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        searchView.setTextListener(this);
    }
}
