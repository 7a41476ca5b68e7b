/*
 * Shows a paged, searchable list of execution rows for one unit of a project. onCreate reads the
 * unit data and project id from the arguments and fixes the total shown in the title.
 * onActivityCreated loads page 1, and scrolling down to the last row loads the next page with the
 * same filter. Each request sends the unit's fields plus the current page and filter. Results are
 * appended to the adapter, skipping rows it already has, and the title shows loaded rows over the
 * total. loadingPage blocks a second page request while one is pending.
 */
package app.pdf.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.ExecutionsResponse;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaUnitData;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaUnitDetailsData;
import com.valmeza.android.utils.navigation.BaseNavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationBuilder;
import com.valmeza.android.utils.navigation.NavigationFragment;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPEditText;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import app.zenvania.adapter.UnitDetailsAdapter;
import app.zenvania.fetch.ExecutionsRequest;

import java.util.HashMap;

public class ZenvaNiaUnitDetailsFragment extends NavigationFragment implements View.OnClickListener {
    private ZenvaNiaUnitData unitData;
    private String zenvaNiaId;
    private ProgressBar progressBar;
    private LinearLayoutManager layoutManager;
    private RecyclerView unitsList;
    private UnitDetailsAdapter unitsAdapter;
    /**
     * Running total of vertical scroll deltas from onScrolled.
     */
    private int scrollOffset = 0;
    private RSPEditText searchText;
    private RSPImageView searchButton;
    private boolean searchActive;
    /**
     * Next page to request. It advances only after a page of at least 20 rows arrives.
     */
    private int pageNumber = 1;
    /**
     * Total shown after the slash in the title.
     */
    private int totalUnits = 0;
    private String searchQuery;
    /**
     * True from the start of a request until its callback runs, so scrolling cannot start
     * overlapping loads.
     */
    private boolean loadingPage;

    /**
     * The title starts as the loading text until the first response sets the real one.
     */
    @Override
    protected BaseNavigationBuilder createConfig() {
        NavigationBuilder builder = NavigationBuilder.create(R.layout.fragment_store_work_project_unit_details);

        builder.enableNavigationBar();
        builder.setTitle(getString(R.string.LOADING_TITLE));
        builder.setNavigationIconType(1);

        return builder;
    }

    /**
     * This fragment handles both the navigation icon and the search button, and onClick tells them
     * apart by view id.
     */
    @Override
    protected View.OnClickListener createNavigationClickListener() {
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("zenvaNiaUnitData")) {
                unitData = (ZenvaNiaUnitData) bundle.getSerializable("zenvaNiaUnitData");
            }
            if (bundle.containsKey("zenvaNiaId")) {
                zenvaNiaId = bundle.getString("zenvaNiaId");
            }

        }
        // unitData is dereferenced here, so the arguments must carry "zenvaNiaUnitData". The total
        // is the user count when the user column is shown and the assigned execution count
        // otherwise. For example, showUserCol true with 45 users gives 45.
        totalUnits = unitData.getNoOfUsers();
        totalUnits = unitData.isShowUserCol() ? unitData.getNoOfUsers() : unitData.getAssignExecCnt();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unitsList = view.findViewById(R.id.unitsDetailsDataList);
        progressBar = view.findViewById(R.id.loadProgressBar);
        unitsList.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(context);

        unitsList.setLayoutManager(layoutManager);
        layoutManager.setSmoothScrollbarEnabled(true);

        searchButton = view.findViewById(R.id.searchBTN);
        searchText = view.findViewById(R.id.searchText);
        unitsList.addItemDecoration(new DividerItemDecoration(context, R.drawable.bg_diver));
        // No item animator, so the full-list notifyDataSetChanged calls do not animate rows.
        unitsList.setItemAnimator(null);
        toolbar.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load uses an empty filter, which is the unfiltered list.
        showProgressBar("");
        loadUnits("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A search starts again from page 1 with the typed text and empties the shown rows. Any
        // other click, such as the toolbar or navigation icon, finishes the activity.
        if (id == R.id.searchBTN) {
            showProgressBar("");
            searchQuery = searchText.getText().toString();
            pageNumber = 1;
            searchActive = true;
            if (unitsAdapter != null) {
                unitsAdapter.getUnits().clear();
                unitsAdapter.notifyDataSetChanged();
            }
            loadUnits(searchQuery);
        } else {
            getActivity().finish();
        }

    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Loads more only when nothing is pending, the scroll is downward (positive dy), and
            // the last fully visible row is the adapter's last row. For example, with 20 rows a
            // load starts when row 19 is fully visible.
            if (!loadingPage && scrollOffset < (scrollOffset + dy) && layoutManager.findLastCompletelyVisibleItemPosition() == unitsAdapter.getItemCount() - 1) {
                // Once a search has run, later pages keep its filter.
                if (!searchActive) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadUnits("");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadUnits(searchQuery);
                }
            }
            scrollOffset += dy;
        }
    };


    private void loadUnits(String query) {

        HashMap requestMap = new HashMap();
        requestMap.put("filterKey", query);
        requestMap.put("disppage", pageNumber);
        requestMap.put("assignCode", unitData.getAssignCode());
        requestMap.put("assignExecCnt", unitData.getAssignExecCnt());
        requestMap.put("assignName", unitData.getAssignName());
        requestMap.put("assignType", unitData.getAssignType());
        requestMap.put("assignTypeDesc", unitData.getAssignTypeDesc());
        requestMap.put("graphType", unitData.getGraphType());
        requestMap.put("noOfUnits", unitData.getNoOfUnits());
        requestMap.put("noOfUsers", unitData.getNoOfUsers());
        requestMap.put("showAssigneeCol", unitData.isShowAssigneeCol());
        requestMap.put("showUserCol", unitData.isShowUserCol());
        requestMap.put("strWrkId", zenvaNiaId);
        requestMap.put("taskId", unitData.getTaskId());
        requestMap.put("taskSkey", unitData.getTaskSkey());
        // totCnt follows the same rule as totalUnits in onCreate.
        requestMap.put("totCnt", unitData.isShowUserCol() ? unitData.getNoOfUsers() : unitData.getAssignExecCnt());
        // Set before the request starts so scroll events during the call are ignored.
        loadingPage = true;

        new ExecutionsRequest(context, requestMap, new TaskCallback<ExecutionsResponse>() {
            @Override
            public void onSuccess(ExecutionsResponse response) {
                loadingPage = false;
                if (response != null && !response.getItems().isEmpty()) {

                    // A page of fewer than 20 rows is taken as the last page, so the next scroll
                    // asks for the same page again and the contains check drops the repeated rows.
                    // For example, 20 rows on page 1 move to page 2, while 7 rows on page 2 leave
                    // it at 2.
                    if (response.getItems().size() >= 20) pageNumber = pageNumber + 1;

                    RecyclerView.Adapter ada = unitsList.getAdapter();
                    // The first rows create the adapter with stable ids. Later pages append to the
                    // existing row list.
                    if (ada == null) {
                        unitsAdapter = new UnitDetailsAdapter(response.getItems(), context);
                        unitsAdapter.setHasStableIds(true);
                        unitsList.setAdapter(unitsAdapter);
                    } else {
                        UnitDetailsAdapter unitsAdapter = (UnitDetailsAdapter) ada;
                        for (ZenvaNiaUnitDetailsData data : response.getItems()) {
                            // Duplicate detection relies on ZenvaNiaUnitDetailsData's equality.
                            if (!unitsAdapter.getUnits().contains(data)) {
                                unitsAdapter.getUnits().add(data);
                            }
                        }
                        unitsAdapter.notifyDataSetChanged();
                    }
                    // The title is the STORES label followed by loaded rows over the total. For
                    // example, 40 of 45 rows gives "(40 / 45)".
                    setTitles(context.getString(R.string.STORES)
                                    + "(" + unitsAdapter.getUnits().size() + " / "
                                    + totalUnits + ")"
                            , "");

                    stopProgressBar();
                } else {
                    // An empty result blanks the title only if no rows were ever loaded, and the
                    // rows already shown are kept.
                    if (unitsAdapter == null) {
                        setTitles("", "");
                    }
                    stopProgressBar();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFail(TaskError error) {
                loadingPage = false;

                // During a search a failure shows no toast and keeps the current title.
                if (!searchActive) {
                    AppUtils.showToastMessage(context, context.getString(R.string.NO_DATA_MSG));
                    setTitles("", "");
                }
                stopProgressBar();
                progressBar.setVisibility(View.GONE);

            }
        }).start();

    }

}
