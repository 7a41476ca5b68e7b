package com.valmeza.android.components.activities;

import app.log.Logger;
import app.survey.base.BaseSurveyMarker;
import app.core.common.features.ui.surveys.types.forms.adapters.FormHistoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.api.ModuleServiceApi;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.modules.ModuleServiceMenu;
import com.valmeza.android.storepulse.project.modules.ModuleServiceResponse;
import com.valmeza.android.storepulse.project.modules.ModuleSubMenu;
import com.valmeza.android.storepulse.project.modules.SuperMenu;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pager fragment that lists form menus loaded from the module service. Tapping a form opens
 * ResponderActivity and closes the host activity. The loaded list is kept across recreation
 * through the saved state.
 */
public class FormListFragment extends BasePagerFragment implements BaseSurveyMarker {

    public static final String TAG = "FormListFragment";
    private RecyclerView formList;
    private FormHistoryAdapter formHistoryAdapter;
    private TextView tvEmptyMessage;
    private LinearLayoutManager layoutManager;

    /**
     * Variable to store array of menus load from server
     */
    ArrayList<SuperMenu> superMenus;

    /**
     * Call web service api to load forms tab items
     */
    private void callModuleService() {
        ModuleServiceApi moduleServiceApi = ServiceFactory.INSTANCE.createService(context, ModuleServiceApi.class);
        showProgress(getString(R.string.LOADING_TITLE));
        // All request parameters are read from the UserSession singleton when the call is made, so
        // they match the session active at that moment.
        Call<ModuleServiceResponse> call = moduleServiceApi.fetchModules(UserSession.getInstance().getDomainId(), UserSession.getInstance().getAuthToken(), UserSession.getInstance().getProfileId(), UserSession.getInstance().getDeptId(), UserSession.getInstance().getUnitId(), UserSession.getInstance().getLangCode());
        call.enqueue(new Callback<ModuleServiceResponse>() {
            @Override
            public void onFailure(Call<ModuleServiceResponse> call, Throwable t) {
                // A failure, a non-successful response, a null body and null menus all go to
                // displayFormList(null). That path shows the empty message and also ends the
                // progress shown before enqueue.
                Logger.INSTANCE.logThrowable(TAG, t);
                //On failure call method for show empty view
                displayFormList(null);
            }

            @Override
            public void onResponse(Call<ModuleServiceResponse> call, final Response<ModuleServiceResponse> response) {
                // The menus are copied into a new ArrayList, so the adapter and the saved state
                // never hold the response's own list.
                ModuleServiceResponse moduleServiceResponse = response.body();
                //if response is success and response data is not null
                if (response.isSuccessful() && moduleServiceResponse != null && moduleServiceResponse.getMenus() != null) {
                    //then call method for display tab items
                    displayFormList(new ArrayList<>(moduleServiceResponse.getMenus()));
                } else {
                    //else call method for show empty view
                    displayFormList(null);
                }
            }
        });

    }

    /**
     * Method to display list of tab
     *
     * @param superMenus menu to show in form tab
     */
    private void displayFormList(ArrayList<SuperMenu> superMenus) {
        //If menu list is not null
        if (superMenus != null) {
            //then initialize menu list variable
            this.superMenus = superMenus;
            //check count of menu load from server
            //If count is less than 1 then display empty view
            if (superMenus.size() <= 0) {
                // An empty list still gets a fresh adapter below, so rows from an earlier load do
                // not stay on screen.
                tvEmptyMessage.setVisibility(View.VISIBLE);
            } else {
                //else remove empty view from screen
                tvEmptyMessage.setVisibility(View.GONE);
            }
            // A new adapter replaces the old one on every load. prepareSearchIntent reads from
            // this adapter, so search sees only the latest list.
            formHistoryAdapter = new FormHistoryAdapter(superMenus) {
                @Override
                public void onFormClicked(SuperMenu superMenu) {
                    // Clicked items must be ModuleSubMenu; any other SuperMenu subtype fails this
                    // cast.
                    ModuleSubMenu module = (ModuleSubMenu) superMenu;
                    //Start ResponderActivity by passing parameters(Trace Id, for forms, Menu id)
                    Intent intent = new Intent(context, ResponderActivity.class);
                    intent.putExtra("FORM_TRACE_ID", String.valueOf(module.getTraceId()));
                    intent.putExtra("FOR_FORMS", true);
                    intent.putExtra("MENU_ID", module.getMenuId());
                    startActivity(intent);
                    // The host activity is finished, so going back from ResponderActivity does not
                    // return to this list.
                    activity.finish();
                }

                @Override
                public void scrollTo(int position, int offset) {
                    layoutManager.scrollToPositionWithOffset(position, offset);
                }
            };
            formList.setAdapter(formHistoryAdapter);
        } else {
            //else show empty view
            tvEmptyMessage.setVisibility(View.VISIBLE);
        }
        // Runs on both the null and non-null paths, so every loading dialog is closed.
        stopProgress();
    }

    /**
     * create instance of class
     *
     * @param title title of the fragment
     * @param icon  icon to set in action bar
     * @return FormListFragment instance
     */
    public static FormListFragment newInstance(String title, int icon) {
        FormListFragment fragment = new FormListFragment();
        Bundle args = new Bundle();
        // Title and icon go through setters; the arguments bundle stays empty.
        fragment.setTitle(title);
        fragment.setIcon(icon);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Method to start search screen activity
     */
    private void startSearchActivity() {
        Intent intent = new Intent(context, SearchActivity.class);
        // FORM_MENU is added only once an adapter exists. Before the first load finishes, search
        // opens without it.
        intent = prepareSearchIntent(intent);
        startActivity(intent);
    }

    /**
     * Method calls after restoring app
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The network is skipped only when there is saved state and a restored list. A null saved
        // list, as when nothing had loaded yet, triggers a fresh fetch.
        super.onActivityCreated(savedInstanceState);
        //If menu is null or savedInstance bundle is null
        if (superMenus == null || savedInstanceState == null) {
            //then call web service
            callModuleService();
        } else {
            //else display forms menu items
            displayFormList(superMenus);
        }
    }

    /**
     * Method call run first time while inflating layout and render design
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formlist, container, false);
        view = addIntoMainView(inflater, container, view);
        /*Initialize view component*/
        formList = view.findViewById(R.id.formList);
        layoutManager = new LinearLayoutManager(context);
        formList.setLayoutManager(layoutManager);
        tvEmptyMessage = view.findViewById(R.id.tvEmptyMessage);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Item changes never resize the RecyclerView itself, which lets it skip relayout of the
        // list bounds.
        formList.setHasFixedSize(true);
        /*Add divider item decoration to recycler view*/
        formList.addItemDecoration(
                new DividerItemDecoration(
                        context,
                        R.drawable.bg_diver));
        /*Make options menu true */
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Method called while showing action bar
     * And add actionbar button and search button
     *
     * @param menu Menu
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search button lives in the host activity's toolbar, not in the Menu. Any failure
        // here, such as a missing toolbar or a host that is not an AppCompatActivity, is only
        // logged.
        try {
            Toolbar toolbar = ((AppCompatActivity) context).findViewById(R.id.toolbar);
            ImageButton ibSearch = toolbar.findViewById(R.id.ibUtilityBtn1);
            if (ibSearch != null) {
                ibSearch.setVisibility(View.VISIBLE);
                ibSearch.setScaleX(0.8f);
                ibSearch.setScaleY(0.8f);
                ibSearch.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.tab_search));
                ibSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSearchActivity();
                    }
                });
            }
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(TAG, e);
        }
    }

    /**
     * Method to prepare search intent
     *
     * @param intent Intent
     * @return Intent
     */
    public Intent prepareSearchIntent(Intent intent) {
        // Flattens one level: each top-level ModuleServiceMenu is followed by its submenus. For
        // example, [A(a1, a2), B] becomes [A, a1, a2, B]. Items that are not ModuleServiceMenu are
        // left out.
        if (formHistoryAdapter != null) {
            ArrayList<SuperMenu> list = new ArrayList<>(formHistoryAdapter.getData());
            //Generate form intent and pass to search activity
            ArrayList<SuperMenu> formMenus = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof ModuleServiceMenu) {
                    ModuleServiceMenu menu = (ModuleServiceMenu) list.get(i);
                    formMenus.add(menu);
                    if (menu.getSubMenus() != null && menu.getSubMenus().size() > 0) {
                        formMenus.addAll(menu.getSubMenus());
                    }
                }
            }
            // Passed as a Serializable ArrayList, so every element must be serializable.
            intent.putExtra("FORM_MENU", formMenus);
        }
        return intent;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // The key must match the one written in onSaveInstanceState.
        superMenus = (ArrayList<SuperMenu>) bundle.getSerializable("superMenus");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when nothing has loaded yet. On restore, that null leads to a reload.
        outState.putSerializable("superMenus", superMenus);
    }

}
