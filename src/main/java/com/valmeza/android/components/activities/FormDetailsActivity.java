/*
 * Shows one survey model, either a form or a walk, passed in through the intent, with a header
 * holding its title, icon, progress and score, above a row of tabs that drive a ViewPager of
 * pages. onCreate binds the views and reads the intent, then starts FetchSurveyDataWorker. Only
 * when that worker succeeds does initialiseView build the page list from the configured mobile
 * attributes, each gated by the model's own permission checks. A background task then clears
 * stored details for the model's trace id before setUpUi picks the tab mode and attaches the
 * pager. pageList, selectedTabIndex and isLandScape are shared across these steps and the tab and
 * configuration callbacks, and leaving always hands the model back as the result.
 */
package com.valmeza.android.components.activities;

import app.survey.dialog.FormInfoFragment;
import app.tabs.TabPagerAdapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.data.fetch.FetchSurveyDataWorker;
import app.feeddetails.PulseHistoryFragment;
import app.login.AppConfigManager;
import app.messaging.comments.view.MessagingFragment;
import app.log.Logger;
import app.ui.AlertDialogHelper;
import app.util.AndroidUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.project.surveys.models.PointsModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.fragment.EditNameDialogFragment;
import com.valmeza.android.teldalio.responder.fragment.ResponderFragment;
import com.valmeza.android.teldalio.responder.fragment.ResponderHistoryFragment;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;
import com.valmeza.android.utils.views.RSPCircularProgress;
import com.valmeza.android.utils.views.TabLayoutScrollManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the listener for its own tab row and clickable views. The ModelListener callbacks
 * (progress, score) come from the pages it hosts and write into the shared header.
 */
public class FormDetailsActivity extends RflxActivity implements ResponderFragment.ModelListener, TabLayout.OnTabSelectedListener, View.OnClickListener {
    /**
     * The same key names the incoming extra and the extra in the result intent built on back.
     */
    public static final String FORM_MODEL = "FORM_MODEL";
    private static final String TAG = "FormDetailsActivity";
    private ViewPager mViewPager;


    private ImageView ivFormIcon;
    private TabLayout mTabLayout;
    private TabPagerAdapter mPagerAdapter;

    private TextView tvFormName;
    private TextView tvModelScore;
    private ImageView ivEditName;
    private TextView progressText;
    private RSPCircularProgress progressBar;
    private SurveyModel mSurveyModel;
    View fwdbutton;
    View revButton;


    private TabLayoutScrollManager tabLayoutScrollManager;
    private View progressView;
    /**
     * Stays 1 unless the intent carries "tabId". It is passed unchanged to every FormInfoFragment
     * and to the messaging page.
     */
    private int tabId = 1;
    /**
     * Null unless the intent supplies it. initData compares it with "tab-sw-act-on-template" and
     * forwards it to most pages.
     */
    private String tabCode;

    /**
     * True when onCreate ran without saved state. It forces initData to rebuild the pages even if
     * a list already exists.
     */
    boolean firstTime = false;
    /**
     * Seeded from the device orientation in onCreate and updated in onConfigurationChanged. It is
     * handed to TabLayoutScrollManager at setup.
     */
    boolean isLandScape = false;
    /**
     * Pages in tab order. A tab's position is used directly as an index into this list by the
     * select and unselect callbacks.
     */
    private ArrayList<BasePagerFragment> pageList;
    /**
     * -1 means no tab has been recorded yet, and setViewPager then opens tab 0. It is saved and
     * restored so a recreated activity can reopen the same tab.
     */
    private int selectedTabIndex = -1;
    private BasePagerFragment previousPage;

    /**
     * Each extra is optional and read independently. The toolbar and title are set up only when a
     * model arrives, so without FORM_MODEL the header keeps its layout defaults.
     */
    private void handleIntent(Intent intent) {
        if (intent.hasExtra("tabId")) {
            tabId = intent.getIntExtra("tabId", 1);
        }
        if (intent.hasExtra("tabCode")) {
            tabCode = intent.getStringExtra("tabCode");
        }
        if (intent.hasExtra(FORM_MODEL)) {
            // The runtime subclass of the deserialised model, FormModel or WalkModel, decides
            // every later branch in initData, openDetails and setFormTitle.
            mSurveyModel = (SurveyModel) intent.getSerializableExtra(FORM_MODEL);
            initToolbarLayout();
        }
    }

    /**
     * Repeats the toolbar setup from onCreate and then fills the title and icon. On tablets the
     * back icon shows the delete drawable, but a click still goes through onClick to
     * onBackPressed.
     */
    private void initToolbarLayout() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        setFormTitle();
        ImageView ivBack = toolbar.findViewById(R.id.ivBack);
        if (AndroidUtils.isTablet(this)) {
            ivBack.setImageResource(R.drawable.ic_action_delete);
        }
        ivBack.setOnClickListener(this);
    }

    /**
     * Runs from the worker's success callback. The scroll manager is set up at once with the
     * current page count, while populateData finishes later on the main thread and only then
     * attaches the pager.
     */
    private void initialiseView() {
        if (pageList == null || firstTime) {
            initData();
        }
        populateData();

        tabLayoutScrollManager = new TabLayoutScrollManager(this);
        tabLayoutScrollManager.setup(mTabLayout, fwdbutton, revButton, pageList.size(), isLandScape);
    }

    /**
     * Deletes the stored-details rows for the model's trace id off the main thread, after parsing
     * the id to a long. setUpUi is deferred to onPostExecute so tabs appear only after the delete
     * completes. With a null model the delete is skipped, but setUpUi still runs.
     */
    private void populateData() {
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mSurveyModel != null) {
                    DataFactory.getInstance().storeDetailsDao().deleteByFormTraceId(AppUtils.parseLongOrMinusOne(mSurveyModel.getFormTraceId()));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                setUpUi();
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setUpUi() {
        // With more than five tabs on a phone in portrait, the tabs scroll and the
        // forward button is shown. Otherwise they stay fixed.
        if (pageList.size() > 5 && !AndroidUtils.isTablet(this) && AndroidUtils.isPortrait(this)) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            fwdbutton.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            fwdbutton.setVisibility(View.GONE);
        }
        // With zero pages no adapter is attached. This guard matters because setViewPager reads
        // the first page unconditionally.
        if (pageList.size() > 0) {
            setViewPager(pageList);
        }
    }

    /**
     * Rebuilds pageList from scratch on every call; f_t is true only for a FormModel. The
     * edit-name button needs two things: the name rule (forms need name-locked flag "N", other
     * models need name-editable flag "Y") and a status of I, R or RC in any letter case. For
     * example, a FormModel with locked flag "N" and status "rc" shows the button, and the same
     * form with status "C" hides it.
     */
    public void initData() {
        boolean f_t = false;
        if (mSurveyModel instanceof FormModel) {
            f_t = true;
        }
        pageList = new ArrayList<>();
        if ((mSurveyModel instanceof FormModel ? ("N".equals(mSurveyModel.getNameLockedFlag())) : ("Y".equals(mSurveyModel.getNameEditableFlag())))
                && ("I".equalsIgnoreCase(mSurveyModel.getStatus()) || "R".equalsIgnoreCase(mSurveyModel.getStatus()) || "RC".equalsIgnoreCase(mSurveyModel.getStatus()))) {
            ivEditName.setVisibility(View.VISIBLE);
            ivEditName.setOnClickListener(this);
        } else {
            ivEditName.setVisibility(View.GONE);
        }
        // Non-form models keep category "R". A form takes its own transaction category, which
        // feeds the VIEW tab's choice of overload and is passed to the preview pages.
        String tCat = "R";
        if (mSurveyModel instanceof FormModel) {
            tCat = ((FormModel) mSurveyModel).getTxnCategory();
        }
        // The returned list sets which tabs exist and their order, since each matching attribute
        // appends a page. The flag is true only for a form opened from a tab other than
        // "tab-sw-act-on-template". Because FORM_ and WALK_ names share cases, a list holding both
        // variants of one action adds that page twice.
        List<String> mobileAttributes = AppConfigManager.getInstance().getMobileAttributes(f_t && !"tab-sw-act-on-template".equals(tabCode));
        if (!mobileAttributes.isEmpty()) {
            for (String attr : mobileAttributes) {
                switch (attr) {
                    // Listing default first does not change matching. Any attribute without a case
                    // is simply skipped.
                    default:
                        break;
                    case "WALK_DETAILS":
                    case "FORM_DETAILS":
                        // Walks always get a details page. Forms get one only when hasDetails is
                        // true.
                        if (!f_t || mSurveyModel.hasDetails()) {
                            pageList.add(FormInfoFragment.newInstance(getString(R.string.DETAILS), R.drawable.selector_details, mSurveyModel, 119, tabId, tabCode));
                        }
                        break;
                    case "FORM_HISTORY":
                    case "WALK_HISTORY":
                        // Forms always get a history page with the flags true then false. Walks
                        // get one only when hasHistory is true, with the flags reversed.
                        if (f_t) {
                            pageList.add(
                                    PulseHistoryFragment.newInstance(
                                            getString(R.string.HISTORY),
                                            R.drawable.selector_history,
                                            mSurveyModel.getClusterChildId(),
                                            mSurveyModel.getFormTraceId(),
                                            true,
                                            false
                                    )
                            );
                        }
                        if (!f_t && mSurveyModel.hasHistory())
                            pageList.add(
                                    PulseHistoryFragment
                                            .newInstance(
                                                    getString(R.string.HISTORY),
                                                    R.drawable.selector_history,
                                                    mSurveyModel.getClusterChildId(),
                                                    mSurveyModel.getFormTraceId(),
                                                    false,
                                                    true
                                            )
                            );
                        break;
                    case "FORM_VIEW":
                    case "WALK_VIEW":
                        // Requires canView. Unless the status is "N" (any case) or the category is
                        // exactly "C", the overload taking the trace id and a form/walk flag is
                        // used; otherwise the shorter overload with a fixed true is used. For
                        // example, a form with category "C" and status "I" takes the second
                        // branch.
                        if (mSurveyModel.canView()) {
                            if (!"N".equalsIgnoreCase(mSurveyModel.getStatus()) && !"C".equals(tCat)) {
                                pageList.add(
                                        ResponderHistoryFragment.newPreviewInstance(
                                                getString(R.string.VIEW),
                                                R.drawable.selector_preview,
                                                mSurveyModel.getModelId(),
                                                mSurveyModel.getFormTraceId(),
                                                mSurveyModel.getCategoryId(),
                                                tCat,
                                                mSurveyModel instanceof FormModel,
                                                false,
                                                false,
                                                tabCode
                                        ));
                            } else {
                                pageList.add(
                                        ResponderHistoryFragment.newPreviewInstance(
                                                getString(R.string.VIEW),
                                                R.drawable.selector_preview,
                                                mSurveyModel.getModelId(),
                                                mSurveyModel.getCategoryId(),
                                                tCat,
                                                true,
                                                false,
                                                tabCode
                                        ));
                            }
                        }
                        break;
                    case "FORM_EDIT":

                    case "WALK_EDIT":
                        // Forms need only canEdit. Walks also need a read-only flag other than
                        // "Y", so a walk with flag "Y" gets no edit page even when canEdit is
                        // true. Discard below follows the same rule.
                        if (mSurveyModel.canEdit() && (f_t || !"Y".equals(mSurveyModel.getReadOnlyFlag()))) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.EDIT),
                                            R.drawable.selector_edit,
                                            mSurveyModel,
                                            111,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;
                    case "FORM_DISCARD":
                    case "WALK_DISCARD":
                        if (mSurveyModel.canDiscard() && (f_t || !"Y".equals(mSurveyModel.getReadOnlyFlag()))) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.DISCARD),
                                            R.drawable.selector_discard,
                                            mSurveyModel,
                                            113,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;

                    // Only a WALK_ name maps here. It builds the same preview page as the second
                    // VIEW branch, titled PREVIEW.
                    case "WALK_PREVIEW":
                        if (mSurveyModel.canPreview())
                            pageList.add(
                                    ResponderHistoryFragment.newPreviewInstance(
                                            getString(R.string.PREVIEW),
                                            R.drawable.selector_preview,
                                            mSurveyModel.getModelId(),
                                            mSurveyModel.getCategoryId(),
                                            tCat,
                                            true,
                                            false,
                                            tabCode
                                    ));
                        break;
                    case "FORM_WITHDRAW":
                    case "WALK_WITHDRAW":
                        if (mSurveyModel.canWithdraw()) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.WITHDRAW),
                                            R.drawable.selector_withdraw,
                                            mSurveyModel,
                                            114,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;

                    case "FORM_RECALL":
                    case "WALK_RECALL":
                        if (mSurveyModel.canRecall()) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.RECALL),
                                            R.drawable.selector_recall,
                                            mSurveyModel,
                                            115,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;
                    case "FORM_REJECT":
                    case "WALK_REJECT":
                        if (mSurveyModel.canReject()) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.REJECT),
                                            R.drawable.selector_reject,
                                            mSurveyModel,
                                            118,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;
                    case "FORM_ESCALATE":
                    case "WALK_ESCALATE":
                        if (mSurveyModel.canEscalate()) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.ESCALATE),
                                            R.drawable.selector_escalate,
                                            mSurveyModel,
                                            116,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;
                    case "FORM_APPROVE":
                    case "WALK_APPROVE":
                        if (mSurveyModel.canApprove()) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.APPROVE),
                                            R.drawable.selector_approve,
                                            mSurveyModel, 117,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;
                    // Reopen is reached only through the walk attribute name and reuses the
                    // reassign drawable.
                    case "WALK_REOPEN":
                        if (mSurveyModel.canReopen()) {
                            pageList.add(FormInfoFragment.newInstance
                                    (
                                            getString(R.string.REOPEN),
                                            R.drawable.selector_reassign,
                                            mSurveyModel,
                                            121,
                                            tabId,
                                            tabCode)
                            );
                        }
                        break;
                    case "WALK_UNCLAIM":
                        // Needs a WalkModel with the unclaim flag set, so a form never gets this
                        // page.
                        if (mSurveyModel instanceof WalkModel && ((WalkModel) mSurveyModel).isUnclaimFlag()) {
                            pageList.add(
                                    FormInfoFragment.newInstance(
                                            getString(R.string.UNCLAIM),
                                            R.drawable.selector_unclaim,
                                            mSurveyModel,
                                            122,
                                            tabId,
                                            tabCode
                                    )
                            );
                        }
                        break;

                    // Matched only by the FORM_ name, but the hasMessaging check itself does not
                    // depend on the model type.
                    case "FORM_MESSAGING":
                        if (mSurveyModel.hasMessaging()) {
                            pageList.add(MessagingFragment.newFormInstance(
                                    true, mSurveyModel,
                                    getString(R.string.MESSAGING),
                                    R.drawable.tab_selector_messaging, tabId)
                            );
                        }
                        break;

                    // Added only for a FormModel whose link flag is set.
                    case "LINKED_FORM": {
                        if (mSurveyModel instanceof FormModel) {
                            FormModel mFormModel = (FormModel) mSurveyModel;
                            if (mFormModel.isLinkFlag()) {
                                pageList.add(
                                        FormInfoFragment.newInstance(
                                                getString(R.string.LINKED_FORM),
                                                R.drawable.ic_tab_linkform,
                                                mSurveyModel,
                                                120,
                                                tabId,
                                                tabCode
                                        )
                                );
                            }
                        }
                    }
                    break;

                }
            }
        }
    }


    @Nullable
    @Override
    public void onBackPressed() {
        // Always finishes with RESULT_OK and the current model, whether the user pressed back or
        // tapped the toolbar icon. The edit-name dialog changes only the header text, so the
        // returned model carries whatever name it arrived with.
        Intent intentToReturn = new Intent();
        intentToReturn.putExtra(FORM_MODEL, mSurveyModel);
        setResult(RESULT_OK, intentToReturn);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            // Scrolls the strip by its full width, then calls onTabSelected directly for the last
            // tab, which moves the pager, restyles that tab and hides the forward button.
            case R.id.fwdbtn:
                mTabLayout.setScrollX(mTabLayout.getWidth());
                TabLayout.Tab lastTab = mTabLayout.getTabAt(mTabLayout.getTabCount() - 1);
                onTabSelected(lastTab);
                fwdbutton.setVisibility(View.GONE);
                break;
            // Mirrors the forward button: it scrolls back, selects the first tab and hides the
            // reverse button.
            case R.id.reversebtn:
                mTabLayout.setScrollX(-mTabLayout.getWidth());
                TabLayout.Tab firstTab = mTabLayout.getTabAt(0);
                onTabSelected(firstTab);
                revButton.setVisibility(View.GONE);
                break;
            case R.id.editNameBtn:
                //Open edit name Dialog..
                String title = "";
                // Forms title the dialog with the model name and walks with the walk name; any
                // other model type opens it with an empty title.
                if (mSurveyModel instanceof FormModel)
                    title = ((FormModel) mSurveyModel).getModelName();
                else if (mSurveyModel instanceof WalkModel)
                    title = ((WalkModel) mSurveyModel).getWalkName();
                // The dialog receives the current name, whether the model is a form, and its trace
                // id. Its callback only rewrites the header text.
                EditNameDialogFragment.Companion.newInstance(title, mSurveyModel instanceof FormModel, mSurveyModel.getFormTraceId())
                        .setEditNameListener(new EditNameDialogFragment.EditNameListener() {
                            @Override
                            public void setEditName(String name) {
                                tvFormName.setText(name);
                            }
                        })
                        .show(getSupportFragmentManager());
                break;
            case R.id.titleContainer:
                openDetails();
                break;
        }
    }

    /**
     * Landscape always forces fixed tabs and hides the forward button. Portrait switches to
     * scrolling only for more than five pages on a phone. Otherwise the current mode and
     * isLandScape are left as they were, so four pages rotated back to portrait keep isLandScape
     * true.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandScape = true;
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            fwdbutton.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (pageList != null && pageList.size() > 5 && !AndroidUtils.isTablet(this)) {
                isLandScape = false;
                mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                fwdbutton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before handleIntent, because setFormTitle writes into the name view
        // and the icon view.
        setContentView(R.layout.activity_form_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);

        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mViewPager = findViewById(R.id.pager);
        tvFormName = findViewById(R.id.tvFormName);
        ivEditName = findViewById(R.id.editNameBtn);
        progressText = findViewById(R.id.progressText);
        progressBar = findViewById(R.id.progressBar);
        progressView = findViewById(R.id.progressView);
        tvModelScore = findViewById(R.id.tvPoints);
        ivFormIcon = findViewById(R.id.ivFormIcon);
        fwdbutton = findViewById(R.id.fwdbtn);
        fwdbutton.setOnClickListener(this);
        revButton = findViewById(R.id.reversebtn);
        revButton.setOnClickListener(this);
        findViewById(R.id.titleContainer).setOnClickListener(this);
        handleIntent(getIntent());
        // Set after handleIntent but before the worker starts, so initData sees the right value
        // whenever the success callback arrives.
        firstTime = savedInstanceState == null;
        isLandScape = AndroidUtils.isLandscape(this);
        // Tabs are built only on success. On failure a short toast is shown and the pager stays
        // empty.
        new FetchSurveyDataWorker(this, new TaskCallback<String>() {
            @Override
            public void onFail(TaskError taskError) {
                Toast.makeText(FormDetailsActivity.this, getString(R.string.ART_ERROR), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                initialiseView();
            }
        }).start();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to 0 when the key is missing. The value is read when setViewPager attaches
        // the pages.
        selectedTabIndex = savedInstanceState.getInt("selectedTabIndex", 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedTabIndex", selectedTabIndex);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Records the index, moves the pager, and paints the icon and text in the tab foreground
     * colour at full opacity. Pages implementing PagerLifeCycle get onShow. Score pages swap the
     * header icon for the score, but only if score text already exists; otherwise the method
     * returns early and the header stays as it was. Any exception, such as a null tab or one with
     * no custom view, is printed and ignored.
     */
    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        try {
            selectedTabIndex = tab.getPosition();
            mViewPager.setCurrentItem(tab.getPosition());
            ((ImageView) tab.getCustomView().findViewById(R.id.tabIcon)).setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.TAB_FOREGROUND_COLOR), PorterDuff.Mode.SRC_IN);
            tab.getCustomView().findViewById(R.id.tabIcon).setAlpha(1f);
            ((TextView) tab.getCustomView().findViewById(R.id.tabText)).setTextColor(RSPStyle.INSTANCE.getCachedColor(RSPColor.TAB_FOREGROUND_COLOR));
            tab.getCustomView().findViewById(R.id.tabText).setAlpha(1f);
            BasePagerFragment pagerFragment = pageList.get(tab.getPosition());
            if (pagerFragment instanceof SurveyHolderActivity.PagerLifeCycle) {
                ((SurveyHolderActivity.PagerLifeCycle) pagerFragment).onShow();
            }
            if (pagerFragment instanceof ResponderHistoryFragment) {
                if (TextUtils.isEmpty(tvModelScore.getText())) {
                    return;
                }
                ivFormIcon.setVisibility(View.GONE);
                tvModelScore.setVisibility(View.VISIBLE);
            } else {
                tvModelScore.setVisibility(View.GONE);
                ivFormIcon.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the same tint as selection, so the only visual difference is opacity, 0.8 against 1.
     * PagerLifeCycle pages get onHide, and failures are printed and swallowed.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        try {
            ((ImageView) Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tabIcon)).setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.TAB_FOREGROUND_COLOR), PorterDuff.Mode.SRC_IN);
            Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tabIcon).setAlpha(0.8f);
            ((TextView) tab.getCustomView().findViewById(R.id.tabText)).setTextColor(RSPStyle.INSTANCE.getCachedColor(RSPColor.TAB_FOREGROUND_COLOR));
            tab.getCustomView().findViewById(R.id.tabText).setAlpha(0.8f);

            BasePagerFragment pagerFragment = pageList.get(tab.getPosition());
            if (pagerFragment instanceof SurveyHolderActivity.PagerLifeCycle) {
                ((SurveyHolderActivity.PagerLifeCycle) pagerFragment).onHide();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A walk opens ModelDetailsActivity with its fields passed as strings. A null String field
     * becomes the text "null", because it goes through String.valueOf. A form instead shows its
     * name and description in a dialog with a single OK button. A null model or any other type
     * does nothing, and exceptions are logged.
     */
    public void openDetails() {
        try {
            if (mSurveyModel != null && (mSurveyModel instanceof WalkModel)) {
                WalkModel mWalkTraceModel = (WalkModel) mSurveyModel;
                Intent intent = new Intent(this, ModelDetailsActivity.class);
                intent.putExtra("title", String.valueOf(mWalkTraceModel.getWalkName()));
                intent.putExtra("desc", String.valueOf(mWalkTraceModel.getWalkDescription()));
                intent.putExtra("formTraceId", String.valueOf(mWalkTraceModel.getFormTraceId()));
                intent.putExtra("modelId", String.valueOf(mWalkTraceModel.getModelId()));
                startActivity(intent);
            } else if (mSurveyModel != null && (mSurveyModel instanceof FormModel)) {
                FormModel mFormTraceModel = (FormModel) mSurveyModel;
                AlertDialogHelper.INSTANCE.showDialog(this,
                        mFormTraceModel.getModelName(), mFormTraceModel.getModelDescription(),
                        getString(R.string.OK), "", null, null, false);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Left empty. The header title comes from the no-argument setFormTitle, which reads the model
     * the activity already holds.
     */
    @Override
    public void setFormTitle(FormModel response) {

    }

    /**
     * Takes the name and image key from whichever subtype the model is; any other type leaves both
     * empty. The icon URL joins the base URL, the session's domain id, the "FORM-MODEL" source,
     * the image key and the session auth token, and Glide loads it into the header icon. Errors
     * are logged rather than thrown.
     */
    public void setFormTitle() {
        try {
            String formTitle = "";
            String formNotes = "";
            String imgFileName = "";
            if (mSurveyModel instanceof FormModel) {
                FormModel response = (FormModel) mSurveyModel;
                formTitle = response.getModelName();
                imgFileName = response.getModelLogo();
                formNotes = response.getModelDescription();
            } else if (mSurveyModel instanceof WalkModel) {
                WalkModel response = (WalkModel) mSurveyModel;
                formTitle = response.getWalkName();
                imgFileName = response.getWalkImageKey();
                formNotes = response.getWalkDescription();
            }
            tvFormName.setText(formTitle);

            // Form icon
            String baseURL = AppUtils.getBaseUrl(this);
            String imageURL = String.format("%1$sappView/dvcImgProvider.jsp?domainId=%2$s&fileSource=%3$s&fileKey=%4$s&authToken=%5$s", baseURL, UserSession.getInstance().getDomainId(), "FORM-MODEL", imgFileName, UserSession.getInstance().getAuthToken());
            Glide.with(this).load(imageURL).into(ivFormIcon);

        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    @Override
    public void setModelPercentage(float per) {
        // -1 is the sentinel that hides the progress view. Any other value shows the formatted
        // number and animates the bar over 2000 ms to the rounded value, so 66.6 animates to 67.
        if (per == -1) {
            progressView.setVisibility(View.GONE);
        } else {
            try {
                progressView.setVisibility(View.VISIBLE);
                progressText.setText(String.format("%s", AppUtils.formatWholeNumber(per)));
                progressBar.setProgressAnimated(Math.round(per), 2000);
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
    }

    /**
     * Builds "scored/total" with the rating appended, and drops the rating part when it is empty.
     * A null model hides the score view. The text set here is what onTabSelected checks before
     * showing the score in place of the icon.
     */
    @Override
    public void setModelScore(PointsModel model, String formRating) {
        try {
            if (model != null) {
                float TOTAL_SCORE = model.getTotalPoint();
                float SCORE = model.getPointScored();
                String points = String.format("%s: %s/%s %s: %s", getString(R.string.SCORED_POINTS), AppUtils.formatWholeNumber(SCORE), AppUtils.formatWholeNumber(TOTAL_SCORE), getString(R.string.RATING), formRating);

                if (TextUtils.isEmpty(formRating)) {
                    points = String.format("%s: %s/%s", getString(R.string.SCORED_POINTS), AppUtils.formatWholeNumber(SCORE), AppUtils.formatWholeNumber(TOTAL_SCORE));
                }
                tvModelScore.setText(points);
            } else {
                tvModelScore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }


    /**
     * The parameter shadows the field; setUpUi passes the same list. setupWithViewPager creates
     * one tab per page, and each tab then gets the adapter's custom view. The first selection is
     * applied by calling onTabSelected directly, before this class registers as a listener, so
     * other tabs keep the styling createTabView gave them. An offscreen limit equal to the page
     * count keeps every page alive while tabs are switched.
     */
    public void setViewPager(ArrayList<BasePagerFragment> pageList) {
        this.mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), pageList);
        mViewPager.setAdapter(this.mPagerAdapter);
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.createTabView(this, i));
            }
        }
        previousPage = this.pageList.get(0);
        // Opens the restored index if one was recorded, else the first tab. A restored index
        // beyond the new page count gives a null tab, whose exception onTabSelected catches.
        onTabSelected(mTabLayout.getTabAt(selectedTabIndex != -1 ? selectedTabIndex : 0));
        mViewPager.setOffscreenPageLimit(pageList.size());
        this.mTabLayout.addOnTabSelectedListener(this);
    }


}
