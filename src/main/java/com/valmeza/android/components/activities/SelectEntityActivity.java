/*
 * Shows a picker whose content depends on which extra the intent carries. It checks
 * "SEARCH_PARAMS", "PROFILE_LIST", "STORE_LIST" and then "PRIORITY_LIST" in that order, so only
 * the first match is used. Category, profile and priority picks return the chosen item or position
 * at once. Store mode keeps its chosen stores in storeDataList, which is handed to the
 * StoreAdapter, trimmed by the bottom sheet of chosen stores, and copied into the result by the
 * overridden onBackPressed whenever the screen is left.
 */
package com.valmeza.android.components.activities;

import app.core.lib.feature.modules.storework.adapters.PriorityAdapter;
import app.core.lib.feature.modules.storework.adapters.StoreSelectAdapter;
import app.teldalio.adapter.ProfileAdapter;
import app.core.lib.feature.modules.search.adapter.CategoryAdapter;
import app.core.lib.feature.modules.search.adapter.StoreAdapter;
import app.search.data.StoreDetailsHelper;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;
import com.valmeza.android.utils.views.recycler.decoration.SpacingDecoration;
import com.valmeza.android.account.managers.models.usersession.UserSession;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.PDAStoreDetails;
import com.valmeza.android.storepulse.project.smartserach.models.SearchParam;
import com.valmeza.android.storepulse.project.surveys.models.ProfileDept;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectEntityActivity extends RflxActivity {

    private RecyclerView entityList;
    private LinearLayout selectedStoreLayout;
    private TextView selectedStoreTv;
    /**
     * Selected stores in store mode. It is seeded from StoreDetailsHelper, passed to StoreAdapter,
     * shrunk by bottom-sheet removals and copied into "SELECTED_STORE_LIST" on exit.
     */
    private final ArrayList<PDAStoreDetails>storeDataList=new ArrayList<>(0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_entity);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        initView();
        initData();
    }
   
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen shows an empty list.
        if (bundle == null) {
            return;
        }

        // Set by the category, profile and priority branches and attached by the shared setAdapter
        // at the end. The store branch attaches its own adapter and returns early.
        RecyclerView.Adapter adapter = null;

        if (bundle.containsKey("TITLE")) {
            String title = bundle.getString("TITLE");
            setTitle(title);
        }

        if (bundle.containsKey("SEARCH_PARAMS")) {
            ArrayList<SearchParam> list = (ArrayList<SearchParam>) bundle.getSerializable("SEARCH_PARAMS");
            adapter = new CategoryAdapter(this, list, new ArrayList<SearchParam>());
            ((CategoryAdapter)adapter).setOnCategorySelectListener(new CategoryAdapter.OnCategorySelectListener() {
                @Override
                public void onCategorySelected(SearchParam searchParam) {
                    Intent intent=new Intent();
                    intent.putExtra("SEARCH_PARAM",searchParam);
                    setResult(Activity.RESULT_OK,intent);
                    // onBackPressed here is the override, whose setResult() only writes in store
                    // mode, so the SEARCH_PARAM result set just before is what the caller
                    // receives.
                    onBackPressed();
                }
            });
        } else if (bundle.containsKey("PROFILE_LIST")) {
            ArrayList<ProfileDept> profileList = (ArrayList<ProfileDept>) bundle.getSerializable("PROFILE_LIST");
            adapter = new ProfileAdapter(this, profileList) {
                @Override
                public void onProfileSelected(ProfileDept profile) {
                    Intent intent=new Intent();
                    intent.putExtra("PROFILE",profile);
                    setResult(Activity.RESULT_OK,intent);
                    // As with categories, the PROFILE result survives because the overridden back
                    // handling adds nothing outside store mode.
                    onBackPressed();
                }
            };
        } else if (bundle.containsKey("STORE_LIST")) {
            // Wires the selected-store text to a bottom sheet before the store list is even
            // checked, so the wiring exists even when no stores load.
            populateBottomSheet();
            // A parse result of -1 falls back to org level 1 before stores are fetched by status.
            int orgLevel=AppUtils.parseIntOrMinusOne(UserSession.getInstance().getUnitOrgLevel());
            if (orgLevel==-1)
            {
                orgLevel=1;
            }
            List storeList=new StoreDetailsHelper().getStoresByStatus(orgLevel);
            // With no stores the method returns before any adapter is attached, leaving the list
            // empty.
            if (AppUtils.isNullOrEmptyList(storeList))
                return;
            // Seeds the selection with the helper's stores for flag true, the same flag
            // countStores uses below.
            storeDataList.addAll(StoreDetailsHelper.getStoreDetails(true));
            adapter=new StoreAdapter(this, new ArrayList<>(storeList),1,storeDataList, new StoreAdapter.OnStoreChangeListener() {
                @Override
                public void refreshUI() {
                    // StoreAdapter calls this after changes. It shows the selected-store bar only
                    // while storeDataList has entries.
                    if (!AppUtils.isNullOrEmptyList(storeDataList))
                    {
                        selectedStoreLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        selectedStoreLayout.setVisibility(View.GONE);
                    }
                }
            });
            entityList.setAdapter(adapter);
            // Scrolls to the top after 500 ms, once the list has had time to lay out. The scroll
            // is skipped if no adapter is attached by then.
            entityList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (entityList.getAdapter() != null) {
                        entityList.smoothScrollToPosition(0);
                    }
                }
            }, 500);
            // Case by case: if the bar is already visible, the else branch hides it. It is shown
            // only when it is not currently visible and the helper counts at least one store for
            // flag true.
            if(selectedStoreLayout.getVisibility()!=View.VISIBLE&& StoreDetailsHelper.countStores(true)>0)
            {
                selectedStoreLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                selectedStoreLayout.setVisibility(View.GONE);
            }
            // Returns because this branch already attached its adapter, skipping the shared
            // setAdapter below.
            return;

        } else if (bundle.containsKey("PRIORITY_LIST"))
        {
            // Adds a divider on top of the spacing decoration. The done button is hidden so
            // picking a row is the only way to return a value.
            entityList.addItemDecoration(new DividerItemDecoration(this, R.drawable.bg_diver));
            findViewById(R.id.ibUtilityBtn3).setVisibility(View.GONE);
            ArrayList<String> list = (ArrayList<String>) bundle.getSerializable("PRIORITY_LIST");
            // A null or empty priority list returns before any adapter is attached.
            if (AppUtils.isNullOrEmptyList(list))
                return;
            adapter = new PriorityAdapter(list) {
                @Override
                public void onItemClicked(int position) {
                    // Returns the clicked index as SELECTED_POSITION and calls finish directly,
                    // bypassing the overridden onBackPressed.
                    super.onItemClicked(position);
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_POSITION", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
        } else {
            // Unknown extras leave the list without an adapter.
            return;
        }

        entityList.setAdapter(adapter);
    }

    private void initView() {
        ImageButton backBtn = findViewById(R.id.ib_back_navigation);
        ImageButton doneBtn = findViewById(R.id.ibUtilityBtn3);
        backBtn.setVisibility(View.VISIBLE);
        // Both buttons call onBackPressed, so back and done return the same result.
        doneBtn.setVisibility(View.VISIBLE);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        entityList = findViewById(R.id.entityList);
        entityList.addItemDecoration(new SpacingDecoration(AppUtils.dpToPx(1)));
        entityList.setLayoutManager(new LinearLayoutManager(this));
        selectedStoreTv=findViewById(R.id.selectedStore);
        selectedStoreLayout=findViewById(R.id.selected_store_layout);

    }

    /**
     * Unlike Activity.setResult(int, Intent), this takes no arguments and writes a result only in
     * store mode, as a copy of storeDataList. Other modes keep whatever result a pick set, or the
     * platform's default RESULT_CANCELED.
     */
    private void setResult() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("STORE_LIST")) {
            Intent intent = new Intent();
            ArrayList<PDAStoreDetails> list = new ArrayList<>(storeDataList);
            intent.putExtra("SELECTED_STORE_LIST", list);
            setResult(RESULT_OK, intent);
        }

    }

    @Override
    public void onBackPressed() {
        setResult();
        finish();
    }

    /**
     * Runs on each tap of the selected-store text, building a fresh two-column grid adapter.
     * Tapping an item unselects that store in the helper, storeDataList and the sheet's own list,
     * then refreshes the main list. When the sheet's list empties, the bar is hidden and the sheet
     * closed.
     */
    public void populateBottomSheetAdapter(final BottomSheetDialog bottomSheetDialog) {
        RecyclerView bottom_sheet_recyclerView = bottomSheetDialog.findViewById(R.id.bottom_sheet_recyclerView);
        GridLayoutManager manager=new GridLayoutManager(this,2);
        bottom_sheet_recyclerView.setHasFixedSize(false);
        bottom_sheet_recyclerView.setLayoutManager(manager);
        StoreSelectAdapter adapter=new StoreSelectAdapter(this) {
            @Override
            public void onItemClicked(int position, PDAStoreDetails storeDetails) {
                // Passes false for this store id to the helper before removing the store from both
                // lists.
                StoreDetailsHelper.updateStore(storeDetails.getStoreId(),false);
                getStoreList().remove(position);
                storeDataList.remove(storeDetails);
                // Animates only the removed row. The main list gets a full refresh because the
                // store's state changed there too.
                this.notifyItemRemoved(position);
                if (null!=entityList&&entityList.getAdapter()!=null)
                {
                    entityList.getAdapter().notifyDataSetChanged();
                }
                if (AppUtils.isNullOrEmptyList(getStoreList()))
                {
                    selectedStoreLayout.setVisibility(View.GONE);
                    bottomSheetDialog.cancel();
                }
            }
        };
        bottom_sheet_recyclerView.setAdapter(adapter);
    }

    public void populateBottomSheet() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.fragment_bottom_sheet, null);
        bottomSheetDialog.setContentView(view);
        // The view's parent exists only after setContentView has placed it in the dialog's sheet
        // container, so this call must come after it.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // a hidden sheet is reset to collapsed and the dialog dismissed
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetDialog.dismiss();
                }
            }
        });


        // The sheet opens only from this text, and its adapter is rebuilt each time before the
        // sheet is shown.
        selectedStoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                populateBottomSheetAdapter(bottomSheetDialog);
                bottomSheetDialog.show();
            }
        });
    }

}
