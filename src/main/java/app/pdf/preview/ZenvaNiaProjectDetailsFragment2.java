/*
 * Shows one project's detail screen: a header with image, title and assignee, a pager with Details
 * and Units pages, and a bottom bar of action tabs. onCreate reads the project from the arguments.
 * onCreateView binds the views, fills the header and starts a detail request; its onSuccess builds
 * the two pages once and adds only the actions the response allows. Tapping an action tab maps its
 * label to a code: Edit, Copy Edit and Reset open other screens, Recall and Complete first ask for
 * confirmation and then post to the take-action endpoint, and More opens a popup of overflow
 * labels. After a successful action, or an edit that reports success, the fragment leaves through
 * the activity's back press.
 */
package app.pdf.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.valmeza.android.components.activities.ZenvaNiaHolderActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.AuthGlideUrlFactory;
import com.valmeza.android.zenvania.activities.ZenvaNiaResetActivity;
import com.valmeza.android.zenvania.models.responses.InboxListResponse;
import com.valmeza.android.zenvania.models.responses.SWProjectTakeActionModel;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProjectDetailsResponse;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import account.settings.store.AccountConfig;
import app.log.Logger;
import app.zenvania.fetch.WorkDetailRequest;
import app.tabs.TabPagerAdapter;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the project's detail pages and its action bar, and receives the detail request result as
 * its TaskCallback.
 */
public class ZenvaNiaProjectDetailsFragment2 extends BasePagerFragment implements View.OnClickListener,
        TaskCallback<ZenvaNiaProjectDetailsResponse>,
        TabLayout.OnTabSelectedListener {
    public static final String logTag = "f";
    private TabLayout workTabLayout;
    private TabLayout actionTabLayout;
    private ViewPager viewPager;
    private ImageView projectImage;
    private TextView titleView;
    private TextView subtitleView;
    private TabPagerAdapter pagerAdapter;
    private ArrayList<BasePagerFragment> fragments;
    private ZenvaNiaProject zenvaNiaProject;
    private PopupMenu moreMenu;
    /**
     * Labels shown in the More popup. A popup item's id is its index in this list, so the order of
     * additions decides what each item runs. It is cleared in onDestroyView so a rebuilt view does
     * not repeat labels.
     */
    private ArrayList<String> actionLabels = new ArrayList(0);
    /**
     * Request code for the edit screen, matched again in onActivityResult.
     */
    private int editRequestCode = 4124;

    /**
     * The arguments should carry the project under "zenvaNiaProject", because onCreate reads it
     * from there and later steps dereference it.
     */
    public static ZenvaNiaProjectDetailsFragment2 newInstance(Bundle args) {

        ZenvaNiaProjectDetailsFragment2 fragmentZenvaNiaProjectDetailsHolder = new ZenvaNiaProjectDetailsFragment2();
        fragmentZenvaNiaProjectDetailsHolder.setArguments(args);
        return fragmentZenvaNiaProjectDetailsHolder;
    }

    @Override
    public void onSuccess(ZenvaNiaProjectDetailsResponse response) {
        // The response can arrive after the fragment has been detached, and getString would then
        // fail, so late results are dropped.
        if (!isAdded()) {
            return;
        }

        // Pages and action tabs are built only once per view. onDestroyView resets fragments to
        // null, so a recreated view builds them again from a new response.
        if (fragments == null) {

            fragments = new ArrayList();
            fragments.add(ZenvaNiaProjectDetailsFragment.newInstance(getArguments(), getString(R.string.DETAILS), zenvaNiaProject, response));
            fragments.add(ZenvaNiaUnitListFragment.newInstance(getArguments(), getString(R.string.UNITS), zenvaNiaProject));

            setupViewPager();
            // addActionTabs also hides the loading dialog that loadProjectDetails showed.
            addActionTabs(response.getProjectDetails().getTakeAction());

        }
    }

    /**
     * Adds tabs in a fixed order: Edit, Copy Edit, Complete, Recall, then Reset. For example, with
     * all five flags set there are four tabs when Reset is checked, so Recall at index 3 gives way
     * to More, and actionLabels becomes [Recall, Reset]. With only Edit and Reset set, Reset
     * becomes the second tab directly.
     */
    private void addActionTabs(SWProjectTakeActionModel model) {
        try {
            if (model != null) {
                if (model.isEdit()) {
                    actionTabLayout.addTab(actionTabLayout.newTab().setText(context.getString(R.string.EDIT)).setIcon(R.drawable.ic_edit));
                }
                if (model.isCopyEdit()) {
                    actionTabLayout.addTab(actionTabLayout.newTab().setText(context.getString(R.string.COPY_EDIT)).setIcon(R.drawable.ic_copyedit));
                }
                if (model.isComplete()) {
                    actionTabLayout.addTab(actionTabLayout.newTab().setText(context.getString(R.string.COMPLETE)).setIcon(R.drawable.ic_complete_tick));
                }
                if (model.isRecall()) {
                    // Recall is recorded at once because it is the tab that sits at index 3 and
                    // may later move into the More popup.
                    actionLabels.add(context.getString(R.string.RECALL));
                    actionTabLayout.addTab(actionTabLayout.newTab().setText(context.getString(R.string.RECALL)).setIcon(R.drawable.ic_recall));
                }
                if (model.isReset()) {
                    // With more than three actions the fourth tab is replaced by a More menu
                    if (actionTabLayout.getTabCount() > 3) {
                        actionTabLayout.removeTabAt(3);
                        actionTabLayout.addTab(actionTabLayout.newTab().setText(context.getString(R.string.MORE)).setIcon(R.drawable.ic_tab_more));
                        // Four tabs before Reset means Recall was added, so the list already holds
                        // Recall and Reset is appended after it.
                        if (!actionLabels.isEmpty())
                            actionLabels.add(context.getString(R.string.RESET));

                    } else {
                        actionTabLayout.addTab(actionTabLayout.newTab().setText(context.getString(R.string.RESET)).setIcon(R.drawable.pulse_take_action_icon));
                    }

                }
                // The listener is attached after the tabs are added. TabLayout selects the first
                // tab added, so attaching it earlier would run that action without a tap.
                actionTabLayout.addOnTabSelectedListener(this);
            }
            // Runs whether or not the model is null, so the loading dialog never outlives a
            // response that lacks actions.
            LoadingDialogManager.INSTANCE.hideLoading(context);

        } catch (Exception e) {
            Logger.INSTANCE.logException(logTag, e);
        }

    }

    /**
     * Does nothing once detached. Otherwise the title tabs take their titles from the pager
     * adapter's page titles through setupWithViewPager.
     */
    private void setupViewPager() {
        if (isAdded()) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            workTabLayout.setupWithViewPager(viewPager);

        }
    }

    @Override
    public void onFail(TaskError error) {
        LoadingDialogManager.INSTANCE.hideLoading(context);
    }

    /**
     * This runs from onCreateView after initView, since onSuccess uses the views set there.
     * The same id is sent as strWrkId for actions and reset.
     */
    private void loadProjectDetails() {
        HashMap requestMap = new HashMap<>();
        requestMap.put("initId", zenvaNiaProject.getId());

        LoadingDialogManager.INSTANCE.showLoading(context);
        new WorkDetailRequest(context, requestMap, this).start();
    }

    /**
     * Does nothing until initView has set the views. Without a project the image is hidden but
     * keeps its space, and both texts are emptied.
     */
    private void bindHeader() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);

            if (zenvaNiaProject != null) {
                projectImage.setVisibility(View.VISIBLE);
                // The image URL is the base URL for id 768 followed by the image path.
                String url = new AccountConfig(context).getUrlWithSlashById(768) + zenvaNiaProject.getImagePath();
                // Loads an authenticated URL as a bitmap scaled to the large_image dimension on
                // both sides.
                Glide.with(context).asBitmap().load(AuthGlideUrlFactory.buildGlideUrl(url, true)).into(new SimpleTarget<Bitmap>((int) context.getResources().getDimension(R.dimen.large_image), (int) context.getResources().getDimension(R.dimen.large_image)) {

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The default image is used only when nothing is shown yet, so an earlier
                        // image is kept.
                        if (projectImage.getDrawable() == null) {
                            projectImage.setImageResource(R.drawable.default_project_type);
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        projectImage.setImageBitmap(resource);
                    }
                });
                titleView.setText(AppUtils.decodeHtmlText(zenvaNiaProject.getTitle()));
                subtitleView.setText(AppUtils.decodeHtmlText(zenvaNiaProject.getAssignedTo()));
            } else {
                projectImage.setVisibility(View.INVISIBLE);
                titleView.setText("");
                subtitleView.setText("");
            }
            // Puts the title in the selected state, which a marquee-ellipsized TextView needs
            // before it scrolls.
            titleView.setSelected(true);
        }
    }

    /**
     * Reselection also runs the action. The bar has no selected indicator, and a second tap on the
     * same tab, including the automatically selected first tab, must still act.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        onActionSelected(tab.getText().toString());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        onActionSelected(tab.getText().toString());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * The response body is parsed as InboxListResponse. Only a "SUCCESS" status, compared without
     * case, shows the server message and leaves the screen. Other statuses stay silent, while an
     * HTTP error, a parse error or a network failure shows ART_ERROR.
     */
    private void takeAction(final String actionCode) {

        HashMap requestMap = new HashMap();
        requestMap.put("action", actionCode);
        requestMap.put("strWrkId", zenvaNiaProject.getId());
        Gson gson = AppUtils.createGson();
        // Posts JSON {"action": code, "strWrkId": id} with the base URL for id 768 as referer.
        ServiceFactory.INSTANCE.sendRequestWithReferer(context, "restAPI/zenvania/takeaction", new AccountConfig(context).getUrlWithSlashById(768), gson.toJson(requestMap), new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    try {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        String result = response.body();
                        Gson gson = new Gson();
                        InboxListResponse zenvaNiaTakeActionResponse = gson.fromJson(result, InboxListResponse.class);
                        if ("SUCCESS".equalsIgnoreCase(zenvaNiaTakeActionResponse.getStatus())) {
                            AppUtils.showToastMessage(context,
                                    zenvaNiaTakeActionResponse.getMessage());
                            getActivity().onBackPressed();
                        }
                    } catch (Exception e) {
                        AppUtils.showToastMessage(context,
                                context.getString(R.string.ART_ERROR));
                    }
                } else {
                    LoadingDialogManager.INSTANCE.hideLoading(context);
                    AppUtils.showToastMessage(context,
                            context.getString(R.string.ART_ERROR));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                AppUtils.showToastMessage(context,
                        context.getString(R.string.ART_ERROR));
            }
        });
    }

    /**
     * The reset screen receives the project id under "strWrkId", the same key takeAction sends.
     */
    private void openResetScreen() {

        Intent intent = new Intent(context, ZenvaNiaResetActivity.class);
        intent.putExtra("strWrkId", zenvaNiaProject.getId());
        startActivity(intent);


    }

    /**
     * Maps a tab or popup label back to an action by comparing it, ignoring case, with the current
     * localized strings. For example, the Recall label opens a confirm dialog for code "W". More
     * is ignored when actionLabels is empty, and unknown labels do nothing.
     */
    private void onActionSelected(String actionTab) {

        String actionCode = null;


        if (context.getString(R.string.EDIT).equalsIgnoreCase(actionTab)) {
            actionCode = "E";
        } else if (context.getString(R.string.RECALL).equalsIgnoreCase(actionTab)) {
            showConfirmDialog("W", getString(R.string.RECALL_CONFIRM));
            return;
        } else if (context.getString(R.string.COMPLETE).equalsIgnoreCase(actionTab)) {
            showConfirmDialog("C", getString(R.string.COMPLETE_CONFIRM));
            return;
        } else if (context.getString(R.string.COPY_EDIT).equalsIgnoreCase(actionTab)) {
            actionCode = "CE";
        } else if (context.getString(R.string.RESET).equalsIgnoreCase(actionTab)) {
            actionCode = "R";
        } else if (context.getString(R.string.MORE).equalsIgnoreCase(actionTab) && !actionLabels.isEmpty()) {
            showMoreMenu();
            return;
        } else {
            return;
        }
        dispatchAction(actionCode);



    }

    /**
     * Opens the add screen in copy mode, seeded with a SimpleProjectType built from this project
     * and the project id. It is not started for a result.
     */
    private void openCopyEdit() {


        SimpleProjectType projectType = new SimpleProjectType(zenvaNiaProject);
        Intent intent = new Intent(context, ZenvaNiaHolderActivity.class);
        intent.putExtra("TAG", "AddZenvaNiaFragment");
        intent.putExtra("PROJTYPEDATA", projectType);
        intent.putExtra("FOR_COPY_EDIT", true);
        intent.putExtra("STORE_WORK_ID", zenvaNiaProject.getId());
        startActivity(intent);

    }

    /**
     * Only "C" and "W" go to the server. The other codes open local screens. Codes from the
     * confirm dialog also come back through here.
     */
    private void dispatchAction(String actionCode) {
        switch (actionCode) {
            case "E":
                openEditScreen();
                break;
            case "C":
            case "W":
                takeAction(actionCode);
                break;
            case "CE":
                openCopyEdit();
                break;
            case "R":
                openResetScreen();
                break;
            default:
                return;
        }
    }

    /**
     * Started for a result so onActivityResult can close this screen when the edit succeeds.
     */
    private void openEditScreen() {
        Intent intent = new Intent(context, ZenvaNiaHolderActivity.class);
        intent.putExtra("TAG", "EditZenvaNiaFragment");
        intent.putExtra("STORE_WORK_PROJECT", zenvaNiaProject);
        startActivityForResult(intent, editRequestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("zenvaNiaProject")) {
                // loadProjectDetails dereferences zenvaNiaProject, so the arguments must carry it
                // under "zenvaNiaProject".
                zenvaNiaProject = (ZenvaNiaProject) bundle.getSerializable("zenvaNiaProject");
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_store_work_project_details_holder, container, false);
        View view = addIntoMainView(inflater, container, layout);
        initView(view);
        bindHeader();
        loadProjectDetails();
        return view;
    }

    /**
     * Clearing both lets the next view rebuild its pages and More labels. Without this, onSuccess
     * would skip the build and the labels would be added twice.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragments = null;
        actionLabels.clear();
    }

    /**
     * The action bar hides its selection indicator and uses black for normal text and the positive
     * action color for the selected tab.
     */
    private void initView(View view) {
        titleView = view.findViewById(R.id.splitTitle);
        subtitleView = view.findViewById(R.id.splitSubTitle);
        projectImage = view.findViewById(R.id.sw_image_iv);
        workTabLayout = view.findViewById(R.id.sw_tabLayout);
        actionTabLayout = view.findViewById(R.id.bottomTabLayout);
        actionTabLayout.setSelectedTabIndicator(null);
        actionTabLayout.setSelectedTabIndicatorHeight(0);

        actionTabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.black), RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
        ImageButton backNavigation = view.findViewById(R.id.ib_back_navigation);
        boolean isTablet = AndroidUtils.isTablet(context);
        // The back button is shown only on phones.
        if (!isTablet) {
            backNavigation.setVisibility(View.VISIBLE);
        } else {
            backNavigation.setVisibility(View.GONE);
        }
        backNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        //Toolbar
        Toolbar toolbar = view.findViewById(R.id.sw_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        viewPager = view.findViewById(R.id.sw_viewPager);
    }

    /**
     * Registered as a click listener but only logs a debug message.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();


        Logger.INSTANCE.debug(logTag, "AttachmentEventListener is not implemented");

    }

    /**
     * Menu item ids and orders are list indices. The click handler looks up the label by id and
     * sends it back through onActionSelected, so choosing Reset ends in code "R". An empty list
     * shows ART_ERROR instead.
     */
    private void showMoreMenu() {

        if (!AppUtils.isNullOrEmptyList(actionLabels)) {

            moreMenu = new PopupMenu(context, actionTabLayout);

            Menu menus = moreMenu.getMenu();

            for (int i = 0; i < actionLabels.size(); i++) {
                final MenuItem item = menus.add(Menu.NONE, i, i, actionLabels.get(i).toString());
                if (item != null) {
                    item.setEnabled(true);
                }

            }

            moreMenu.setGravity(Gravity.END);
            moreMenu.show();


            moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    Object selectMorActionum = actionLabels.get(menuItem.getItemId());

                    if (selectMorActionum instanceof String) {
                        onActionSelected((String) selectMorActionum);
                    }
                    return false;
                }
            });
        } else {
            AppUtils.showToastMessage(context, getString(R
                    .string.ART_ERROR));
        }

    }


    /**
     * OK passes the given code to dispatchAction, and Cancel does nothing.
     */
    public void showConfirmDialog(final String actionCode, String msg) {
        AppUtils.showConfirmDialog(context,
                getString(R.string.TAKE_ACTION),
                msg,
                getString(R.string.OK),
                getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dispatchAction(actionCode);
                    }
                },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reacts only to the edit request with RESULT_OK. EDIT_SUCCESSFUL defaults to false, so a
     * result without it keeps the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == editRequestCode) {
            boolean isSuccess = data.getBooleanExtra("EDIT_SUCCESSFUL", false);
            if (isSuccess) {
                getActivity().onBackPressed();
            }
        }
    }
}
