/*
 * Lists organisation units for one project type and filters them as the user types. The project
 * type comes from the fragment arguments. The org code comes from the draft, and falls back to the
 * user's maximum org level when reading the draft throws. Each search runs a background query with
 * the text wrapped in % wildcards and replaces the list's adapter; this includes an initial empty
 * search started from onActivityCreated. A sequence counter drops the results of any search that a
 * newer one has replaced.
 */
package app.zenvania.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvania.adapters.EntityGroupTypeAdapter;
import app.util.AndroidUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ZenvaNiaUnitListFragment extends BasePagerFragment implements RSPSearchView.SearchTextListener {
    private RecyclerView recyclerView;
    private String projectType, orgCode;
    /**
     * Incremented for each query. Only the result of the latest query is shown.
     */
    private int searchSeq;

    public static ZenvaNiaUnitListFragment newInstance(String projectType) {
        Bundle args = new Bundle();
        args.putString("projectType", projectType);

        ZenvaNiaUnitListFragment fragment = new ZenvaNiaUnitListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has set up recyclerView. An empty text becomes "%%", which
        // passes no filtering text to the query.
        loadUnits("");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            projectType = bundle.getString("projectType");
        }
        try {
            // Any exception from the draft lookup switches to the session's maximum org level.
            orgCode = ZenvaNiaDraft.getInstance().getOrgLevelCode();
        } catch (Exception e) {
            orgCode = UserSession.getInstance().getMaxOrgLevel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zenvania_unit_list, container, false);
        return rootView;
    }

    @Override
    public void onSearchText(String query) {
        loadUnits(query);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RSPSearchView searchView = AndroidUtils.findView(view, R.id.searchView);
        recyclerView = AndroidUtils.findView(view, R.id.unitList);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        searchView.setTextListener(this);
    }

    private void loadUnits(String searchText) {
        // Example: typing quickly starts queries 2 and 3. If the result of query 2 arrives after
        // query 3 was issued, seq (2) no longer equals searchSeq (3), so that result is thrown
        // away.
        final int seq = ++searchSeq;
        new BackgroundTask<String, Void, List<RSPOrgLevel>>() {

            @Override
            protected List<RSPOrgLevel> doInBackground(String... params) {
                // params[0] is the project type and params[1] the wildcard pattern, in the order
                // passed to executeOnExecutor.
                return DataFactory.getInstance().unitDao().searchOrgLevels(params[0], orgCode, params[1]);
            }

            @Override
            protected void onPostExecute(List<RSPOrgLevel> rspOrgLevels) {
                super.onPostExecute(rspOrgLevels);
                if (seq != searchSeq) {
                    return;
                }
                // A null result becomes an empty list, so the adapter always receives a list.
                List<RSPOrgLevel>orgLevels = rspOrgLevels == null ? new ArrayList<RSPOrgLevel>() : rspOrgLevels;
                recyclerView.setAdapter(new EntityGroupTypeAdapter(orgLevels));
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, projectType, "%" + searchText + "%");
    }
}
