/*
 * Hosts a pager of feed-related tabs beside a details pane, and drives a toolbar header that holds
 * a segmented control plus the chosen feed's title, subtitle and image. The tab list is built in
 * onActivityCreated from the "key" argument and permission checks. The segmented control and the
 * ViewPager are kept in step through selectedPosition, which is also saved and restored. Feed
 * clicks and feed updates arrive as EventBus events, but only between onResume and onPause. They
 * either show a FeedDetailsFragment in the child container or open the cluster activity, whose
 * result feeds back into displayItem. selectedFeed is the shared record of what the details pane
 * currently shows.
 */
package app.feeddetails;

import app.feed.model.CloseDetailsEvent;
import app.feed.model.FeedClickEvent;
import app.feed.model.FeedItem;
import app.galrotia.GalroTiaFragment;
import app.howdoi.HowDoIFragment;
import app.log.Logger;
import app.permissions.PermissionManager;
import app.tabs.TabPagerAdapter;
import app.ui.LoadingDialogManager;
import app.util.AndroidUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.PulseClusterActivity;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.CountUpdateEvent;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.views.RSPSegmentedControl;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IncomingHolderFragment extends BaseMenuFragment implements RSPSegmentedControl.SegmentSelectListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout headerContainer;
    private RSPSegmentedControl segmentedControl;

    private ImageButton backButton;

    private String feedType;
    private RSPPulseFeed selectedFeed;

    private TextView titleView;
    private TextView subtitleView;
    private ImageView feedImage;


    /**
     * -1 means no tab has been chosen yet; addHeaderView turns any negative value into 0. The
     * value is saved under "prevPosition".
     */
    private int selectedPosition = -1;

    private ArrayList<RSPSegmentedControl.Segment> segmentItems;
    private ArrayList<BasePagerFragment> fragments;

    /**
     * Static, so every instance shares one Handler on the main looper; posting defers UI and
     * fragment-transaction work to a later pass of the main loop.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    public IncomingHolderFragment() {
    }


    /**
     * The feed type goes into the arguments under "key", so onCreate can read it back after the
     * system recreates the fragment.
     */
    public static IncomingHolderFragment newInstance(String args, String title, int iconResID) {
        Bundle bundle = new Bundle();
        bundle.putString("key", args);
        IncomingHolderFragment fragment = new IncomingHolderFragment();
        fragment.setArguments(bundle);
        fragment.setTitle(title);
        fragment.setIcon(iconResID);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering while paused means feed events posted in the background are not delivered
        // here; the isRegistered check keeps this call from failing when no registration happened.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects registering the same subscriber twice, so registration is guarded by
        // isRegistered.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // With setRetainInstance(true) a retained instance keeps its lists across
            // configuration changes, so they are rebuilt only when they are missing or when there
            // is no saved state. The second argument to create is a fixed number per tab kind, not
            // the list position. For example, "FEED" with the incoming permission present and
            // GalroTia enabled yields three tabs numbered 0, 1 and 2.
            if (fragments == null || savedInstanceState == null) {
                fragments = new ArrayList<>();
                segmentItems = new ArrayList<>();

                // A null or empty feed type, or one not matched by a case, leaves both lists
                // empty, so the pager gets no pages.
                if (!TextUtils.isEmpty(feedType)) {
                    switch (feedType) {
                        case "FEED":
                            RSPPermissions permIncoming = PermissionManager.getInstance().getPermission(getString(R.string.mwconfig_PERM_INCOMING));
                            if(permIncoming != null) {
                                fragments.add(IncomingFeedsFragment.newInstance(feedType, permIncoming.getMenuName(), R.drawable.tab_incoming));
                                segmentItems.add(RSPSegmentedControl.Companion.create(permIncoming.getMenuName(), 0));
                            }
                            fragments.add(HowDoIFragment.newInstance(getString(R.string.HOW_DO_I), R.drawable.tab_howdoi));
                            segmentItems.add(RSPSegmentedControl.Companion.create(getString(R.string.HOW_DO_I), 1));
                            if(PermissionManager.getInstance().isEnableGalroTia()) {
                                fragments.add(GalroTiaFragment.newInstance(getString(R.string.ACT_NOW), R.drawable.tab_galrotia));
                                segmentItems.add(RSPSegmentedControl.Companion.create(getString(R.string.ACT_NOW), 2));
                            }
                            break;
                        case "CORP":
                            fragments.add(IncomingFeedsFragment.newInstance(feedType, getString(R.string.TASK_VIEW), R.drawable.tab_incoming));
                            segmentItems.add(RSPSegmentedControl.Companion.create(getString(R.string.TASK_VIEW), 0));
                            break;
                        case "OVERDUE":
                            RSPPermissions permOverdue = PermissionManager.getInstance().getPermission(getString(R.string.mwconfig_PERM_OVERDUE));
                            if(permOverdue != null) {
                                fragments.add(IncomingFeedsFragment.newInstance(feedType, permOverdue.getMenuName(), R.drawable.tab_incoming));
                                segmentItems.add(RSPSegmentedControl.Companion.create(permOverdue.getMenuName(), 0));
                            }
                            break;
                        default:
                            break;
                    }
                }

            }
            // A new adapter is built on every call, even when the retained lists are reused, so
            // the pager always points at the current child FragmentManager.
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                    fragments);
            viewPager.setAdapter(tabPagerAdapter);
            viewPager.addOnPageChangeListener(this);

        } catch (Exception e) {
            // Any failure while building tabs is only logged, so the pager may be left without an
            // adapter.
            Logger.INSTANCE.logException("IncomingHolderFragment", e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep this fragment instance across configuration changes
        this.setRetainInstance(true);

        // Read the feed type from the arguments
        if (this.getArguments().containsKey("key")) {
            // getString with a default returns "" when the mapping holds null, which leaves
            // feedType empty and produces no tabs.
            feedType  = this.getArguments().getString("key", "");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_holder_fragment, container, false);
        viewPager = v.findViewById(R.id.mViewPager);
        // ViewPager raises any limit below 1 to its default of 1, so neighbouring pages still stay
        // loaded.
        viewPager.setOffscreenPageLimit(0);

        // The header widgets live in the activity's toolbar rather than in this fragment's layout,
        // so they are shared with whatever else uses that toolbar. addHeaderView clears the
        // container before filling it.
        Toolbar toolbar = (Toolbar) ((Activity) context).findViewById(R.id.toolbar);
        headerContainer = toolbar.findViewById(R.id.customViewContainer);
        backButton = toolbar.findViewById(R.id.ib_back_navigation);

        // Enabling the options menu is what makes onPrepareOptionsMenu run, and that in turn
        // builds the header.
        setHasOptionsMenu(true);
        return v;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the passed feed directly when its key parses to feedKey. Otherwise it fetches the feed
     * by key. For example, feedKey 42 and getFeedKey() "42" show at once, while a key of "abc"
     * parses to -1, differs from 42 and triggers a request.
     */
    private void loadFeedDetails(final int feedKey, final RSPPulseFeed feed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(feed != null && feedKey == AppUtils.parseIntOrMinusOne(feed.getFeedKey())) {
                    selectedFeed = feed;
                    showDetails(feed);
                } else {
                    // The whole request is built from UserSession values plus the default role;
                    // the call is queued asynchronously, so the result is handled later in the
                    // callbacks below.
                    Call<RSPPulseFeedResponse> rspPulseFeedResponse = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseFeedApi.class, 512).getPulseFeed(UserSession.getInstance().getAuthToken(), UserSession.getInstance().getDomainId(), String.valueOf(feedKey), UserSession.getInstance().getUserId(), UserSession.getInstance().getDeptId(), UserSession.getInstance().getProfileId(), UserSession.getInstance().getTimeZoneLong(), AppUtils.getDefaultRole(), UserSession.getInstance().getLangCode());
                    rspPulseFeedResponse.enqueue(new Callback<RSPPulseFeedResponse>() {
                        @Override
                        public void onFailure(Call<RSPPulseFeedResponse> call, Throwable t) {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                        }
                        @Override
                        public void onResponse(Call<RSPPulseFeedResponse> call, Response<RSPPulseFeedResponse> response) {
                            if (response.isSuccessful()) {
                                RSPPulseFeedResponse pulseFeedResponse = response.body();
                                // A null body or an empty feed list leaves the current details
                                // untouched; only the first returned feed is used.
                                if(pulseFeedResponse != null && !pulseFeedResponse.getPulseFeedData().getPulseFeeds().isEmpty()) {
                                    RSPPulseFeed updatedFeed = pulseFeedResponse.getPulseFeedData().getPulseFeeds().get(0);
                                    selectedFeed = updatedFeed;
                                    showDetails(selectedFeed);
                                }
                            } else {
                                LoadingDialogManager.INSTANCE.hideLoading(context);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing until addHeaderView has looked up the views. A null feed blanks both texts and
     * hides the image with INVISIBLE, which keeps its layout space.
     */
    private void updateHeader(RSPPulseFeed feed) {
        if(titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.VISIBLE);
            if (feed != null) {
                feedImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(feed.getImageUrl())) {
                    // Loading through the application context keeps the Glide request from being
                    // tied to the activity's lifecycle; the placeholder shows until the image
                    // arrives.
                    Glide.with(context.getApplicationContext()).load(feed.getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.default_project_type)).into(feedImage);
                } else {
                    feedImage.setImageResource(R.drawable.default_project_type);
                }

                titleView.setText(feed.getDecodedFeedTitle());
                subtitleView.setText(AppUtils.decodeHtmlText(feed.getLastUpdatedText(context)));
            } else {
                feedImage.setVisibility(View.INVISIBLE);
                titleView.setText("");
                subtitleView.setText("");
            }
            // A TextView must be selected for a marquee ellipsis to scroll.
            titleView.setSelected(true);
        }
    }

    /**
     * The extras identify the feed and its cluster; request code 2222 is the one onActivityResult
     * checks to handle the returned cluster feed.
     */
    private void openCluster(final RSPPulseFeed feed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(context, PulseClusterActivity.class);
                    intent.putExtra("feedKey", feed.getFeedKey());
                    intent.putExtra("ClusterId", feed.getClusterId());
                    intent.putExtra("PulseFeedTitle", feed.getDecodedFeedTitle());
                    startActivityForResult(intent, 2222);
                } catch (Exception e) {
                    Logger.INSTANCE.logException("IncomingHolderFragment", e);
                }
            }
        });
    }

    /**
     * Runs on the shared handler, so isAdded is checked again at run time because the fragment may
     * have been detached after the post.
     */
    private void showDetails(final RSPPulseFeed feed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(isAdded()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FEED", feed);
                        // The same feed is stored under two keys, so FeedDetailsFragment can read
                        // it by either one.
                        bundle.putSerializable(getString(R.string.mwconfig_feed_details), feed);
                        updateHeader(feed);

                        FeedDetailsFragment f = FeedDetailsFragment.newInstance(bundle);
                        // replace with the TAG keeps at most one details fragment in the
                        // container. commitAllowingStateLoss avoids an exception when this runs
                        // after state has been saved, at the cost of the transaction possibly
                        // being lost.
                        getChildFragmentManager().beginTransaction().replace(R.id.feed_details, f, FeedDetailsFragment.TAG).commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logException("IncomingHolderFragment", e);
                }
            }
        });
    }

    /**
     * Called on every menu preparation, so the container is emptied first to keep header views
     * from stacking up.
     */
    private void addHeaderView() {
        if(headerContainer != null && context != null) {
            headerContainer.removeAllViews();
            View view = LayoutInflater.from(context).inflate(R.layout.incoming_feeds_header, headerContainer, false);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            headerContainer.addView(view);

            setupMenuButton(view);

            segmentedControl = view.findViewById(R.id.segmentedControl);
            segmentedControl.setButtons(segmentItems);
            if(!AndroidUtils.isTablet(context) && PermissionManager.getInstance().isRspSearch()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) segmentedControl.getLayoutParams();
                // On phones with search enabled, a negative right margin of 46 pixels is applied
                // to the segmented control.
                params.setMargins(0, 0, -46, 0);
                segmentedControl.setLayoutParams(params);
            }
            segmentedControl.setSegmentSelectListener(this);

            titleView = view.findViewById(R.id.splitTitle);
            subtitleView = view.findViewById(R.id.splitSubTitle);
            feedImage = view.findViewById(R.id.pulse_image_iv);
            // Reapplies the current feed so a rebuilt header still shows what the details pane
            // shows.
            updateHeader(selectedFeed);

            if(selectedPosition < 0)
                selectedPosition = 0;
            // Restores both the pager and the control to the saved or default tab, for example 0
            // on first display or the "prevPosition" value after a restore.
            viewPager.setCurrentItem(selectedPosition);
            segmentedControl.setSelection(selectedPosition);
        }
    }


    /**
     * The try only covers posting; failures inside the posted runnable are not caught here.
     */
    private void removeDetails() {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!isAdded())
                        return;
                    updateHeader(null);
                    FragmentManager fm = getChildFragmentManager();
                    // Lookup by the same TAG used in showDetails, so only the fragment added there
                    // is removed.
                    Fragment previousDetails = fm.findFragmentByTag(FeedDetailsFragment.TAG);
                    if(previousDetails != null) {
                        fm.beginTransaction().remove(previousDetails).commitAllowingStateLoss();
                    }
                }
            });
        } catch (Exception e) {
            Logger.INSTANCE.logException("IncomingHolderFragment", e);
        }
    }

    /**
     * Details are shown when asked for explicitly or when the feed has no tasks. Otherwise the
     * cluster screen opens: a feed with taskCount 3 and viewDetails false goes to openCluster.
     */
    public void showFeed(RSPPulseFeed feed, boolean viewDetails) {
        if(viewDetails || feed.getTaskCount() <= 0) {
            showDetails(feed);
        } else {
            openCluster(feed);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeDetails(CloseDetailsEvent event) {
        // On phones the close event is ignored and the pane stays as is.
        if(isAdded() && AndroidUtils.isTablet(context)) {
            removeDetails();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void displayItem(FeedClickEvent e) {

        // Events already handled or cancelled are skipped, so when several subscribers receive the
        // same click, only the first one to reach this point acts on it.
        if (e.isHandled() || e.isCancelled())
            return;

        selectedFeed = e.getFeed();
        e.markHandled();
        // Also called directly from onActivityResult with a locally built event.
        showFeed(e.getFeed(), e.isViewDetails());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        try {
            super.onPrepareOptionsMenu(menu);
            addHeaderView();

            if(backButton != null)
                backButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            Logger.INSTANCE.logException("IncomingHolderFragment", e);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value when no position was saved.
        selectedPosition = savedInstanceState.getInt("prevPosition", selectedPosition);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("prevPosition", selectedPosition);
    }

    @Override
    public void onSegmentSelected(int index, @NonNull RSPSegmentedControl.Segment segment) {
        // Choosing the first tab saves a CountUpdateEvent every time, even when that tab is
        // already selected.
        if(index == 0) {
            DataFactory.getInstance().feedDao().save(new CountUpdateEvent(1, 0));
        }
        // Switching tabs closes any open details and forgets the selected feed; selectedPosition
        // itself is updated later by onPageSelected.
        if(index != selectedPosition) {
            removeDetails();
            selectedFeed = null;
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Keeps the segmented control in step with swipes; the check skips redundant updates when
        // the change came from the control itself.
        if(selectedPosition != position) {
            segmentedControl.setSelection(position);
            selectedPosition = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    // Refreshes or closes the details pane when the shown feed changes
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEvent(FeedItem event) {

        RSPPulseFeed updatedFeed = event.getFeed();
        if(selectedFeed != null && updatedFeed != null) {
            // Acts only when both feeds exist and share a cluster id or hasChanged reports a
            // difference.
            if(selectedFeed.getClusterId().equals(updatedFeed.getClusterId()) || selectedFeed.hasChanged(updatedFeed)) {
                // When the selected feed's cluster child id is "-1", an updated feed with "-1" and
                // a status accepted by isFeedTypeCode closes the pane. Otherwise an updated "-1"
                // feed replaces the selection, and details are redrawn only if the selection has
                // zero tasks.
                if("-1".equals(selectedFeed.getClusterChildId())) {
                    if("-1".equals(updatedFeed.getClusterChildId()) && AppUtils.isFeedTypeCode(updatedFeed.getStatus())) {
                        selectedFeed = null;
                        removeDetails();
                    } else {
                        if("-1".equals(updatedFeed.getClusterChildId())) {
                            selectedFeed = updatedFeed;
                        }
                        if(selectedFeed.getTaskCount() == 0) {
                            showDetails(selectedFeed);
                        }
                    }
                } else if (!(AppUtils.isFeedTypeCode(updatedFeed.getStatus()) && AppUtils.isFeedTypeCode(selectedFeed.getStatus()))) {
                    if(!"R".equals(updatedFeed.getStatus())) {
                        // The key comes from the selected feed while the updated feed is passed
                        // along; the updated feed is reused only if its own key parses to the same
                        // number, otherwise the feed is fetched.
                        loadFeedDetails(AppUtils.parseIntOrMinusOne(selectedFeed.getFeedKey()), updatedFeed);
                    }
                } else {
                    removeDetails();
                    selectedFeed = null;
                }

            }
        }
    }

    @Override
    public void onPageReselect() {
        try{
            // Delegates to the page now shown; an empty list or a missing pager ends in the catch
            // and is only printed.
            BasePagerFragment f = fragments.get(viewPager.getCurrentItem());
            f.onPageReselect();
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the cluster activity started with request code 2222 is handled;
        // any other result leaves the pane as it is.
        if (requestCode == 2222 && resultCode == Activity.RESULT_OK && data != null) {
            selectedFeed = null;
            removeDetails();
            Bundle bundle = data.getExtras();
            if(bundle != null && bundle.containsKey("ClusterFeed")) {
                RSPPulseFeed feed = (RSPPulseFeed) bundle.getSerializable("ClusterFeed");
                FeedClickEvent feedClickEvent = new FeedClickEvent(feed);
                // Forcing viewDetails makes showFeed open the details pane instead of relaunching
                // the cluster screen for a feed that still has tasks.
                feedClickEvent.setViewDetails(true);
                displayItem(feedClickEvent);
            }
        }
    }
}
