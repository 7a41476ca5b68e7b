/*
 * Shows the assignments of one project as a list. newInstance stores the project in the arguments,
 * and onCreateView reads it back, sets up the list with dividers and hides the search view.
 * onViewCreated then requests the assignments for the project's work id. The fragment is its own
 * callback, so onSuccess builds and attaches the adapter when the reply holds any assignments.
 */
package app.pdf.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvania.adapter.ZenvaNiaUnitAdapter;
import app.zenvania.fetch.AssignmentsRequest;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.zenvania.models.responses.AssignmentsResponse;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPSearchView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.HashMap;

public class ZenvaNiaUnitListFragment extends BasePagerFragment implements View.OnClickListener,
        TaskCallback<AssignmentsResponse> {

    private RecyclerView recyclerView;
    private ZenvaNiaUnitAdapter adapter;
    private RSPSearchView searchView;
    private ZenvaNiaProject project;


    /**
     * A null extras bundle is replaced with a new one, so the project is always stored under
     * "storeworkproject"; the title is passed to the pager base class.
     */
    public static ZenvaNiaUnitListFragment newInstance(Bundle extras, String title, ZenvaNiaProject project) {
        if(extras == null){
            extras = new Bundle();
        }
        extras.putSerializable("storeworkproject",project);
        ZenvaNiaUnitListFragment instance = new ZenvaNiaUnitListFragment();
        instance.setArguments(extras);
        instance.setTitle(title);
        return instance;
    }

    @Override
    public void onSuccess(AssignmentsResponse response) {

        // A null reply or an empty assignment list leaves the list without an adapter, so nothing
        // is shown.
        if(response != null && !response.getAssignments().isEmpty()){

            adapter = new ZenvaNiaUnitAdapter(context,response.getAssignments(),project.getWorkId());
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Failures are ignored and leave the list empty.
     */
    @Override
    public void onFail(TaskError e) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_work_unit_list, container, false);
        recyclerView = view.findViewById(R.id.unitList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.bg_diver));

        searchView = view.findViewById(R.id.searchView);
        // Search is not offered on this screen.
        searchView.setVisibility(View.GONE);

        Bundle bundle = getArguments();
        if(bundle != null){
            // The project is read here because onViewCreated, which runs next, needs its work id.
            project = (ZenvaNiaProject) bundle.getSerializable("storeworkproject");
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HashMap<String, Object> params = new HashMap<>();
        // Needs project to have been set in onCreateView, or this call fails on null; the reply
        // arrives in this fragment's onSuccess.
        params.put("strWrkId", project.getWorkId());
        AssignmentsRequest request = new AssignmentsRequest(context, params, this);
        request.start();
    }
}
