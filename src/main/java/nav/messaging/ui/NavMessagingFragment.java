/*
 * Shows a list of message feeds in a RecyclerView. On tablets the selected message opens in a
 * child MessagingFragment inside this screen; phones open it in a separate activity.
 * reloadMessages copies the saved search and date range from the shared "messaging"
 * RSPPulseFilter, queues a NavigationMessageFetchJob and shows progress. Results arrive through
 * the NavMessagingViewModel LiveData observed in onCreate and are bound to a PulseFeedAdapter by
 * FeedsLoadTask. The toolbar header, filter and search buttons are rebuilt in
 * onPrepareOptionsMenu, and the filter, date picker and message screens report back through
 * onActivityResult by request code.
 */
package nav.messaging.ui;

import app.log.Logger;
import app.search.SearchStore;
import app.util.AndroidUtils;
import app.feed.model.FeedFetchEvent;
import app.permissions.PermissionManager;
import app.feeddetails.BaseMenuFragment;
import app.messaging.comments.view.MessagingFragment;
import app.client.main.pulse.ui.feed.viewmodel.NavMessagingViewModel;
import app.attachment.adapters.PulseFeedAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.AddMessageActivity;
import com.valmeza.android.components.activities.DatePickerActivity;
import com.valmeza.android.components.activities.MessagingActivity;
import com.valmeza.android.components.activities.MessagingFilterActivity;
import com.valmeza.android.components.activities.SmartSearchUtilsActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.NavigationMessageFetchJob;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.views.RSPSegmentedControl;
import com.valmeza.android.utils.views.RSPTextView;
import com.valmeza.android.utils.views.recycler.decoration.SpacingDecoration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This fragment displays list of messages and details of message selected
*/
public class NavMessagingFragment extends BaseMenuFragment implements RSPSegmentedControl.SegmentSelectListener, View.OnClickListener {
    private static String TAG = "a";
    private RecyclerView messagesRecycler;
    private TextView emptyView;
    private PulseFeedAdapter adapter;
    private MessagingFragment messagingFragment;
    private TextView titleText;
    /**
     * Feed currently shown in the detail pane; it lets addHeaderView restore the title when the
     * header is rebuilt, and is cleared on every non-silent reload and segment change.
     */
    private RSPPulseFeed selectedFeed;
    /**
     * Passed to each NavigationMessageFetchJob; it survives configuration changes through the
     * "clearData" bundle key and defaults to true when absent.
     */
    private boolean shouldClearData = true;
    /**
     * Observer to get feeds from view model
     */
    private Observer<List<RSPPulseFeed>> feedsObserver = new Observer<List<RSPPulseFeed>>() {
        @Override
        public void onChanged(@Nullable List<RSPPulseFeed> feeds) {
            // An empty or null list hides the recycler and drops the adapter, so the next
            // non-empty result builds a fresh PulseFeedAdapter instead of reusing the old one.
            if (!AppUtils.isNullOrEmptyList(feeds)) {
                messagesRecycler.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Binding is posted through FeedsLoadTask so that the adapter is created or
                // updated in onPostExecute.
                new FeedsLoadTask(feeds).start();
            }
            else {
                //show no msg view
                messagesRecycler.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                adapter = null;
                stopProgress();
            }
        }
    };

    private PulseFeedAdapter.PulseFeedListener itemClickListener = new PulseFeedAdapter.PulseFeedListener() {
        @Override
        public void onFeedClicked(RSPPulseFeed feed, int position) {
            //on click of feed, we have to display details for selected feed
            if(AndroidUtils.isTablet(context))
                openFeed(feed, position);
            else {
                Intent intent = new Intent(context, MessagingActivity.class);
                intent.putExtra(getString(R.string.mwconfig_feed_details), feed);
                intent.putExtra(getString(R.string.mwconfig_from_nav_msg), true);
                startActivityForResult(intent, 1111);
            }
        }
    };

    private LinearLayout headerContainer;
    private RSPSegmentedControl segmentedControl;
    private ImageButton filterButton, searchButton;
    Toolbar toolbar;
    private LinearLayout filterNameLayout;
    private RSPTextView calendarText;
    private ImageView clearFilterIcon;
    private TextView filterNameText;

    /**
     * First and last date keys of the filter's date list, in yyyyMMdd form, kept so openDatePicker
     * can seed the picker with the current range.
     */
    private String fromDate;
    private String toDate;
    private LinearLayout calendarDurationLayout;

    public static NavMessagingFragment newInstance(String title, int icon) {

        // The arguments bundle is empty; title and icon are set on the instance instead.
        Bundle arguments = new Bundle();
        NavMessagingFragment fragment = new NavMessagingFragment();
        fragment.setTitle(title);
        fragment.setIcon(icon);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // Defaults to true when the key is missing, matching the field's initial value.
        shouldClearData = state.getBoolean("clearData", true);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("clearData", shouldClearData);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads with progress shown once the host activity exists, since reloadMessages needs the
        // recycler built in onCreateView.
        reloadMessages(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentMainView = inflater.inflate(R.layout.fragment_nav_messaging, container, false);
        View view = addIntoMainView(inflater, container, fragmentMainView);

        messagesRecycler = view.findViewById(R.id.messagingRecyclerView);
        emptyView = view.findViewById(R.id.empty_tv);
        //setting up the recycler view
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        messagesRecycler.addItemDecoration(new SpacingDecoration(4));
        // The toolbar belongs to the host activity, so context must be that Activity here; the
        // header and toolbar buttons are looked up inside it later.
        toolbar = ((Activity) context).findViewById(R.id.toolbar);
        headerContainer = toolbar.findViewById(R.id.customViewContainer);
        calendarText = view.findViewById(R.id.tvCalender);
        clearFilterIcon = view.findViewById(R.id.iv_tick);
        filterNameText = view.findViewById(R.id.tvFilterName);
        filterNameLayout = view.findViewById(R.id.filterNameLL);
        calendarDurationLayout = view.findViewById(R.id.cal_duration);

        calendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDatePicker();
            }
        });
        messagesRecycler.setLayoutManager(layoutManager);
        messagesRecycler.setHasFixedSize(true);
        activity.onUserInteraction();

        RecyclerView.ItemAnimator animator = messagesRecycler.getItemAnimator();

        // Turning off change animations lets rows rebound after notifyDataSetChanged or a
        // selection change update in place without the default cross-fade.
        if(animator instanceof SimpleItemAnimator){
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // Needed so onPrepareOptionsMenu runs, which is where the header view and toolbar buttons
        // are installed.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Uses this fragment as lifecycle owner, so the observer only receives feeds while the
            // fragment is at least started; failures are only printed.
            ViewModelProviders.of(this).get(NavMessagingViewModel.class).getFeeds().observe(this, feedsObserver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the messages
     * @param silent true if data should be reloaded silently, else false
     */
    public void reloadMessages(boolean silent) {
        // A non-silent reload also drops the open detail pane and clears the header title, so no
        // message stays selected that may not be in the new list.
        if(!silent) {
            selectedFeed = null;
            if (messagingFragment != null) {
                getChildFragmentManager().beginTransaction().remove(messagingFragment).commit();
                if (titleText != null)
                    titleText.setText("");
            }
        }

        RSPPulseFilter filter = RSPPulseFilter.getFilter("messaging");

        if (filter.isFilterApplied) {
            // The search text is stored only when a filter is applied; otherwise an empty search
            // is saved, so a stale query never carries over.
            SearchStore.INSTANCE.saveSearch(!TextUtils.isEmpty(filter.filterMessageText) ? filter.filterMessageText : "", true, 2);
        } else {
            SearchStore.INSTANCE.saveSearch("", true, 2);
        }

        // The first and last keys are taken as the range ends; for a list of three day keys,
        // fromDate is the first and toDate the third. An empty list leaves the previous range in
        // place.
        List<String> dateList = new ArrayList(filter.filterDates);
        if(dateList.size()>0){
            fromDate = dateList.get(0);
            toDate = dateList.get(dateList.size() - 1) ;
            showDateRange(fromDate, toDate);
        }

        if(!silent) {
            showProgress("");
        }

        // The fetch runs on the job queue; its results reach this fragment through the view model
        // observer, not through this call.
        RSPApplication.getJobManager().addJob(new NavigationMessageFetchJob(shouldClearData));
        // Caps the spinner at five seconds, so progress is stopped even if no feed update arrives;
        // a silent reload also lands here.
        messagesRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgress();
            }
        }, 5000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFilterIcon();
        // The isRegistered check keeps repeated resumes from registering twice, which EventBus
        // rejects; unregistering happens only in onDetach.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        try {
            // The header is rebuilt each time the menu is prepared, so the title and segmented
            // control reflect the current selection.
            addHeaderView();
            filterButton = toolbar.findViewById(R.id.ibfilter);
            if (filterButton != null) {
                filterButton.setVisibility(View.VISIBLE);
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MessagingFilterActivity.class);
                        // Request code 3333 makes onActivityResult reload with progress whatever
                        // the filter screen returns.
                        startActivityForResult(intent, 3333);
                    }
                });
                refreshFilterIcon();
            }
            searchButton = toolbar.findViewById(R.id.ibsearch);
            // The search button is shown only when the search permission is granted; otherwise it
            // is left with its current visibility.
            if (searchButton != null && PermissionManager.getInstance().isRspSearch()) {
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SmartSearchUtilsActivity.class);
                        intent.putExtra("APPLICATION_KEY", SmartSearchUtilsActivity.SM_RTM_APP_KEY);
                        startActivity(intent);
                    }
                });
            }
        }catch (Exception ex){
            Logger.INSTANCE.logException(TAG,ex);
        }
    }

    private void addHeaderView() {
        if (headerContainer == null || context == null) {
            return;
        }

        // Clearing first keeps repeated menu preparations from stacking several header views in
        // the toolbar.
        headerContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        View headerView = inflater.inflate(R.layout.message_header, headerContainer, false);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerContainer.addView(headerView);
        setupMenuButton(headerView);

        segmentedControl = headerView.findViewById(R.id.segmentedControl);
        segmentedControl.setSegmentSelectListener(this);

        List<RSPSegmentedControl.Segment> segmentButtons = new ArrayList<>();

        // A single segment is added; its selected state comes from whether the shared project
        // criteria is currently "C".
        segmentButtons.add(RSPSegmentedControl.Companion.create(getString(R.string.MESSAGING), 1, RSPPulseFilter.PROJECT_CRITERIA.equals("C")));

        segmentedControl.setButtons(segmentButtons);

        this.titleText = headerView.findViewById(R.id.messageTitle);

        if (titleText != null && selectedFeed != null) {
            titleText.setText(selectedFeed.getDecodedFeedTitle());
        }
    }

    /**
     * Refresh filter icon, if filter is applied, filter icon will be changed, else normal icon will be visible
     */
    private void refreshFilterIcon() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("messaging");
        if (filterButton != null) {
            // A null filter falls back to the normal icon, as does a filter that exists but is not
            // applied.
            if (filter != null && filter.isFilterApplied)
                filterButton.setImageResource(R.drawable.ic_action_filter_selected);
            else
                filterButton.setImageResource(R.drawable.ic_action_filter);
        }
    }


    /**
     * Feed load task to get list of feeds from view model, required to update view in UI thread only
     */
    private class FeedsLoadTask extends BackgroundTask<Void, Void, List<RSPPulseFeed>> {
        /**
         * The list handed over by the observer; doInBackground returns it unchanged, so the task
         * only moves binding to onPostExecute.
         */
        List<RSPPulseFeed> feeds;

        FeedsLoadTask(List<RSPPulseFeed> feeds) {
            this.feeds = feeds;
        }

        public void start() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected List<RSPPulseFeed> doInBackground(Void... voids) {
            return this.feeds;
        }

        @Override
        protected void onPostExecute(List<RSPPulseFeed> feeds) {
            super.onPostExecute(feeds);
            // Progress is stopped here, before the five second cap in reloadMessages, whenever
            // feeds arrive.
            stopProgress();
            refreshFilterIcon();
            if (!AppUtils.isNullOrEmptyList(feeds)) {
                messagesRecycler.setVisibility(View.VISIBLE);

                // The adapter is created once and then updated in place, which keeps the click
                // listener and the selected position; it is reattached only if the recycler holds
                // a different adapter.
                if (adapter == null) {
                    adapter = new PulseFeedAdapter(context, feeds);
                    messagesRecycler.setAdapter(adapter);
                    adapter.setListener(itemClickListener);
                }
                else {
                    adapter.setFeeds(feeds);
                    adapter.notifyDataSetChanged();
                    if (messagesRecycler.getAdapter() != adapter)
                        messagesRecycler.setAdapter(adapter);
                }
            }
        }
    }

    private void openFeed(RSPPulseFeed feed,int position) {
        // Guarded by isAdded because the child fragment manager cannot be used once the fragment
        // is detached.
        if (isAdded()) {
            messagingFragment = MessagingFragment.newInstance(feed, true);
            // commitAllowingStateLoss lets the replace go through even after state has been saved,
            // at the cost of that transaction not being restored.
            getChildFragmentManager().beginTransaction().replace(R.id.msg_content, messagingFragment, "MESSAGING_FRAGMENT_TAG").commitAllowingStateLoss();
            selectedFeed = feed;
            // A position of -1 opens the feed without changing the adapter's selected row.
            if (position != -1) {
                adapter.setSelectedPosition(position);
            }
            if (titleText != null)
                titleText.setText(feed.getDecodedFeedTitle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Matches the observe call in onCreate; exceptions are only printed.
            ViewModelProviders.of(this).get(NavMessagingViewModel.class).getFeeds().removeObservers(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSegmentSelected(int index, RSPSegmentedControl.Segment selected) {
        // Index 0 selects criteria "A" and every other index "C"; the value is static and shared
        // with the messaging filter.
        RSPPulseFilter.PROJECT_CRITERIA = index == 0 ? "A" : "C";
        // Switching segment always requests cleared data and drops the open feed before a full
        // reload.
        shouldClearData = true;
        selectedFeed = null;

        reloadMessages(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here rather than in onPause means events can still arrive while the
        // fragment is paused but attached.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Event which get calls once user clicks on reply to all
     * This event fire to get all the data required to create a reply
     * @param event FeedFetchEvent which consist of feed, comments and other details require
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedFetchEvent(FeedFetchEvent event) {
        // Only error-free reply-all fetches are handled. A loading event shows progress, and a
        // finished one opens the reply-all screen.
        if (!event.hasError() && event.isReplyAll()) {
            //if loading show progress indicator
            if(event.isInProgress())
                showProgress("");
            else {
                stopProgress();
                // A completed fetch with no comments shows a toast instead of opening an empty
                // reply.
                if (AppUtils.isNullOrEmptyList(event.getComments())) {
                    AppUtils.showToast(context, R.string.NO_MSG_TO_REPLY);
                    return;
                }

                // The comments are copied into an ArrayList, which is Serializable, so they can be
                // passed as an intent extra.
                ArrayList<RSPComment> comments = new ArrayList<>(event.getComments());
                //start add comment activity as the feed fetch completed
                Intent intent = new Intent(context, AddMessageActivity.class);
                // The feed and comment list are passed with both the reply and reply-all flags set
                // to true.
                intent.putExtra(context.getString(R.string.mwconfig_feed_details), event.getFeed());
                intent.putExtra(context.getString(R.string.mwconfig_comment_data), comments);
                intent.putExtra(context.getString(R.string.mwconfig_is_reply), true);
                intent.putExtra(context.getString(R.string.mwconfig_is_reply_all), true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 2222 comes from openDatePicker; filter screen results arrive as 3333 and only
            // trigger a reload.
            case 2222:
                handleFilterResult(resultCode, data);
                shouldClearData = true;
                break;
            case 3333:
                reloadMessages(false);
                break;
            case 1111:
                break;
        }
    }

    private void handleFilterResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the filter unchanged and skips the reload.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Date fromDate = null;
                Date toDate = null;

                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Each extra is read only when present, so a picker that returns just one date
                    // leaves the other null.
                    if (extras.containsKey("FROM_DATE"))
                        fromDate = (Date) extras.getSerializable("FROM_DATE");
                    if (extras.containsKey("TO_DATE"))
                        toDate = (Date) extras.getSerializable("TO_DATE");
                    if (extras.containsKey("SEL_FISCAL_DATA_Y_P_W"))
                        RSPPulseFilter.getFilter("messaging").fiscalData = extras.getString("SEL_FISCAL_DATA_Y_P_W");
                }

                // Dates are stored only when both ends are given; they become day keys, and
                // reloadMessages reads the first and last back as the range.
                if (fromDate != null && toDate != null) {
                    RSPPulseFilter.getFilter("messaging").filterDates = AppUtils.dateKeysBetween(fromDate, toDate);
                }
            }

            reloadMessages(false);
        }
    }

    private void showDateRange(String fromDate, String toDate) {

        // The filter name row shows only for a saved filter, meaning a non-empty filterId; the
        // date range row is hidden when that filter belongs to "SYSTEM", compared ignoring case.
        if(!TextUtils.isEmpty(RSPPulseFilter.getFilter("messaging").filterId)){
            if("SYSTEM".equalsIgnoreCase(RSPPulseFilter.getFilter("messaging").userId))
                calendarDurationLayout.setVisibility(View.GONE);
            else calendarDurationLayout.setVisibility(View.VISIBLE);
            filterNameLayout.setVisibility(View.VISIBLE);
            filterNameText.setText(RSPPulseFilter.getFilter("messaging").filterName);
            clearFilterIcon.setVisibility(View.VISIBLE);
            clearFilterIcon.setOnClickListener(this);
        }else {
            filterNameLayout.setVisibility(View.GONE);
        }


        // Either date missing leaves the calendar text unchanged, though the filter name row above
        // has already been updated.
        if (TextUtils.isEmpty(fromDate) || TextUtils.isEmpty(toDate)) {
            return;
        }
        try {
            SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            DateFormat format = AppUtils.getDateFormat();
            // Both keys are parsed as yyyyMMdd and reformatted with the app date format, joined as
            // "from - to"; a parse failure is logged and the old text stays.
            String displayText = String.format("%s - %s", format.format(dateKeyFormat.parse(fromDate)), format.format(dateKeyFormat.parse(toDate)));
            calendarText.setText(displayText);
        } catch (Exception ex) {
            Logger.INSTANCE.error(TAG,ex.toString());
        }
    }

    private void openDatePicker() {
        Intent intent = new Intent(context, DatePickerActivity.class);
        Bundle bundle =  new Bundle();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        try {
            // A null or malformed key makes parse throw; then both ends default to the current
            // date, even if one had parsed.
            bundle.putSerializable("FROM_DATE", format.parse(fromDate));
            bundle.putSerializable("TO_DATE", format.parse(toDate));
        } catch (Exception ex) {
            //create date and set to bundle
            bundle.putSerializable("FROM_DATE", new Date());
            bundle.putSerializable("TO_DATE", new Date());
        }
        bundle.putSerializable("INTENT_KEY", "MSG_KEY");
        // The current fiscal selection is handed to the picker, which can return an updated one
        // that handleFilterResult stores.
        bundle.putSerializable("SEL_FISCAL_DATA_Y_P_W", RSPPulseFilter.getFilter("messaging").fiscalData);

        intent.putExtras(bundle);
        startActivityForResult(intent, 2222);
    }

    @Override
    public void showProgress(String title) {
        super.showProgress(title);
        if (segmentedControl != null) {
            // The segmented control is disabled while loading, so a segment switch cannot start a
            // second reload over a running one.
            AppUtils.setViewEnabled(segmentedControl, false);
        }
    }

    @Override
    public void stopProgress() {
        super.stopProgress();
        // The null checks are needed because progress can stop before addHeaderView has created
        // the control.
        if (segmentedControl != null) {
            AppUtils.setViewEnabled(segmentedControl, true);
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing the filter resets the shared messaging filter, hides the name row and tick, and
        // reloads the full list with progress.
        if (view.getId() == R.id.iv_tick) {
            filterNameLayout.setVisibility(View.GONE);
            RSPPulseFilter.getFilter("messaging").resetFilter();
            clearFilterIcon.setVisibility(View.GONE);
            calendarText.setClickable(true);
            refreshFilterIcon();
            reloadMessages(false);

        }

    }
}
