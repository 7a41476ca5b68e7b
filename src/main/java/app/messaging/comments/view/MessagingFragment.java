/*
 * Shows the messages for either a pulse feed or a form as a flat list in which each comment is
 * followed by its nested replies, and opens an add-message screen from the toolbar's utility
 * button. The arguments choose the mode: an "isForm" key means form mode with a SurveyModel;
 * otherwise a feed is read, optionally flagged as coming from navigation messages. onResume and
 * onHide queue a MessageRetrieveJob. When a matching FeedFetchEvent completes, the fragment
 * observes the view model's messages. Each change starts a LoadCommentsTask that expands replies
 * from the local DAO off the main thread and hands the result to RspCommentAdapter. Only the most
 * recently started task may update the views.
 */
package app.messaging.comments.view;

import app.messaging.comments.adapter.RspCommentAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.model.FeedFetchEvent;
import app.log.Logger;
import app.util.AndroidUtils;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.AddMessageActivity;
import com.valmeza.android.components.activities.SurveyHolderActivity;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.jobqueue.jobs.MessageRetrieveJob;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.threading.BackgroundTask;

import app.messaging.viewmodel.MessagingViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.valmeza.android.utils.threading.AsyncTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagingFragment extends BasePagerFragment implements View.OnClickListener, SurveyHolderActivity.PagerLifeCycle {

    private static final String LOG_TAG = "a";
    public static int ADD_MESSAGE_REQUEST_CODE = 223;
    public static int NAV_REQUEST_CODE = -223;
    /**
     * Sent as the "status" request parameter in navigation-messages mode only.
     */
    public static String messageStatuses = "N,R,C,F,E";
    private boolean fromNavMessages = false;
    private boolean isForm = false;
    private SurveyModel formModel = null;
    private int tabId = 1;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private RSPPulseFeed feed;
    private MessagingViewModel viewModel;
    /**
     * Compared in onPostExecute so that a slower, older task cannot overwrite the list produced by
     * a newer one. Null when the last update was empty.
     */
    private LoadCommentsTask latestCommentsTask;

    /**
     * No "isForm" key is stored, so onCreate takes the feed branch for this instance.
     */
    public static MessagingFragment newInstance(RSPPulseFeed feed, boolean fromNavMessages) {
        MessagingFragment fragment = new MessagingFragment();
        Bundle args = new Bundle();
        args.putSerializable("feed_details", feed);
        args.putBoolean("from_nav_msg", fromNavMessages);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No "from_nav_msg" is stored, so getBoolean returns false and the fragment runs in plain feed
     * mode.
     */
    public static MessagingFragment newInstanceWithTitle(String title, RSPPulseFeed feed) {
        MessagingFragment fragment = new MessagingFragment();
        final Bundle args = new Bundle();
        args.putSerializable("feed_details", feed);
        fragment.setArguments(args);
        fragment.setTitle(title);
        return fragment;
    }

    /**
     * onCreate checks only that the "isForm" key is present, so passing false here still skips
     * feed loading and leaves feed null.
     */
    public static MessagingFragment newFormInstance(boolean isForm,SurveyModel model, String title, int feedCount, int tabId) {
        MessagingFragment fragment = new MessagingFragment();
        Bundle args = new Bundle();
        fragment.setTitle(title);
        fragment.setIcon(feedCount);
        args.putSerializable("FORM_MODEL", model);
        args.putBoolean("isForm", isForm);
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if(getArguments().containsKey("tabId")){
                this.tabId = getArguments().getInt("tabId");
            }
            if(getArguments().containsKey("isForm")){
                this.isForm = getArguments().getBoolean("isForm");
                this.formModel = (SurveyModel)getArguments().getSerializable("FORM_MODEL");
            } else {
                this.feed = (RSPPulseFeed) getArguments().getSerializable(getString(R.string.mwconfig_feed_details));
                this.fromNavMessages = this.getArguments().getBoolean("from_nav_msg");
            }
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(com.valmeza.android.mywork1611.R.layout.fragment_messaging, container, false);
        final View finalView = this.addIntoMainView(inflater, container, view);
        activity.onUserInteraction();
        // The options menu is enabled only in form mode or on phones, and onCreateOptionsMenu is
        // the only place the utility button is made visible.
        if (this.isForm || !AndroidUtils.isTablet(context)) {
            setHasOptionsMenu(true);
        }
        recyclerView = finalView.findViewById(R.id.messagingRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyTextView = finalView.findViewById(R.id.emptyTextView);
        return finalView;
    }

    private void setUtilityButtonVisible(boolean visible) {
        // Acts only in navigation or form mode. Outside form mode, a missing or not-open feed
        // returns before any change, so the button is neither shown nor hidden.
        if ((this.fromNavMessages || this.isForm) && this.getActivity() != null) {
            View topBar = this.getActivity().findViewById(R.id.toolbar);
            if (topBar != null) {
                View utilityButtonLayout = topBar.findViewById(R.id.ibUtilityBtn2);
                if (utilityButtonLayout != null) {
                    if(!this.isForm) {
                        if (this.feed == null || !this.feed.isOpenStatus()) {
                            return;
                        }
                    }
                    utilityButtonLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                    utilityButtonLayout.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In form mode, formModel must be non-null here, because getEnableAddComment is called on
        // it.
        if ((this.fromNavMessages && !AndroidUtils.isTablet(context)) || (this.isForm && this.formModel.getEnableAddComment())) {
            setUtilityButtonVisible(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void openAddMessage() {
        Intent addMsgIntent = new Intent(context,
                AddMessageActivity.class);
        // Form mode passes the form identity and tab. Other modes pass the feed under the
        // feed-details key.
        if(this.isForm){
            addMsgIntent.putExtra("isForm",this.isForm);
            addMsgIntent.putExtra("tabId", this.tabId);
            addMsgIntent.putExtra("FormModel", this.formModel);
        } else {
            addMsgIntent.putExtra(getString(R.string.mwconfig_feed_details), feed);
        }
        this.startActivityForResult(addMsgIntent, 222);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.ibUtilityBtn2) {
            openAddMessage();
        }
    }

    private Observer<List<RSPComment>> messagesObserver = new Observer<List<RSPComment>>() {
        @Override
        public void onChanged(@Nullable List<RSPComment> comments) {
            // A null or empty list goes straight to the empty state and clears latestCommentsTask,
            // so the result of any task still running is discarded.
            if(!AppUtils.isNullOrEmptyList(comments)) {
                final LoadCommentsTask commentsTask = new LoadCommentsTask(comments);
                latestCommentsTask = commentsTask;
                commentsTask.execute();
            } else {
                latestCommentsTask = null;
                recyclerView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void observeMessages(){
        // The null check means the observer is registered once per fragment instance, even though
        // onFeedFetchEvent calls this on every completed fetch.
        if(viewModel == null) {
            try {
                viewModel = ViewModelProviders.of(this).get(MessagingViewModel.class);
                // A non-null form model selects form mode for the view model, with the cluster id
                // blanked. Otherwise the feed's cluster id is used and the form trace id is
                // blanked.
                if(this.formModel != null){
                    viewModel.setFormTraceId(this.formModel.getFormTraceId());
                    viewModel.setClusterId("");
                } else {
                    viewModel.setClusterId(this.feed.getClusterId());
                    viewModel.setFormTraceId("");
                }

                viewModel.getMessages().observe(this, messagesObserver);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void fetchMessages(){
        HashMap<String, String> params = new HashMap<String, String>(0);
        String clusterId = "", type = "messaging";
        // Navigation mode sends the messaging filter's dates and parameters, the feed key, the
        // cluster id and the status list. Form mode sends only the form trace id, with type
        // "formMessage". Plain feed mode sends the feed key and cluster id.
        if(this.fromNavMessages) {
            params.put("selectedDates", RSPPulseFilter.getFilter("messaging").getSelectedDates());
            params.put("feedKey", String.valueOf(this.feed.getFeedKey()));
            params.put("clusterId", this.feed.getClusterId());

            params.put("status", messageStatuses);
            params.putAll(RSPPulseFilter.getFilter("messaging").getMessagingFilterParam());
            clusterId = this.feed.getClusterId();
        } else if(this.isForm){
            type = "formMessage";
            params.put("formTraceId", String.valueOf(this.formModel.getFormTraceId()));
            clusterId = this.formModel.getFormTraceId();
        } else {
            params.put("feedKey", String.valueOf(feed.getFeedKey()));
            params.put("clusterId", this.feed.getClusterId());
            clusterId = this.feed.getClusterId();
        }
        // Added in every mode, after the branch.
        params.put("unitCategory", UserSession.getInstance().getUnitCategory());
        RSPApplication.getJobManager().addJob(new MessageRetrieveJob(params, type, clusterId, false, false, feed));
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only hides the button. Showing it again goes through onCreateOptionsMenu.
        if(!menuVisible) {
            setUtilityButtonVisible(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedFetchEvent(FeedFetchEvent feedFetchEvent) {
        if(!feedFetchEvent.hasError() && !feedFetchEvent.isCancelled()) {
            RSPPulseFeed feed = feedFetchEvent.getFeed();
            // In form mode every event is accepted. In feed mode, both feeds must be non-null and
            // share a feed key.
            if (this.isForm || (feed != null && this.feed != null && feed.getFeedKey().equals(this.feed.getFeedKey()))) {
                // While the fetch runs a spinner is shown. On completion the fragment starts
                // observing, and the spinner is stopped.
                if (feedFetchEvent.isInProgress()) {
                    this.showProgress("");
                } else {
                    observeMessages();
                    this.stopProgress();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times, so registration is guarded. Unregistering waits until
        // onDetach, so events still arrive while the fragment is stopped.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes every observer tied to this fragment as lifecycle owner, including
            // messagesObserver.
            ViewModelProviders.of(this).get(MessagingViewModel.class).getMessages().removeObservers(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        fetchMessages();
    }

    private class LoadCommentsTask extends BackgroundTask<Void, Void, List<RSPComment>> {

        List<RSPComment> comments;

        LoadCommentsTask(List<RSPComment> comments) {
            this.comments = comments;
        }

        public void execute() {
            // The thread pool lets several tasks run at once, so only the most recently started
            // task sets the adapter's list.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Adds the comment and, recursively, all of its replies to the list.
        @WorkerThread
        private void collectReplies(RSPComment comment, List<RSPComment> newList) {
            if(comment == null) {
                return;
            }
            newList.add(comment);
            List<RSPComment> commentReplyList = null;
            try {
                if(formModel != null) {
                    commentReplyList = DataFactory.getInstance().storeDetailsDao().getFormCommentReplies(formModel.getFormTraceId(), comment.getMsgId());
                } else {
                    commentReplyList = DataFactory.getInstance().storeDetailsDao().getCommentReplies(feed.getClusterId(), comment.getMsgId());
                }
            } catch (Exception e) {
                Logger.INSTANCE.logException(LOG_TAG, e);
            }
            if(!AppUtils.isNullOrEmptyList(commentReplyList))
            {
                for(RSPComment reply : commentReplyList) {
                    if(isAdded()) {
                        collectReplies(reply, newList);
                    }
                }
            }
        }

        @Override
        protected List<RSPComment> doInBackground(Void... voids) {
            ArrayList<RSPComment> newList = new ArrayList<>();
            // Returns null as soon as the fragment is detached. onPostExecute then skips all view
            // work, because isAdded is false.
            if(!AppUtils.isNullOrEmptyList(this.comments)) {
                for (RSPComment comment : this.comments) {
                    if(isAdded()) {
                        collectReplies(comment, newList);
                    } else {
                        return null;
                    }
                }
            }
            return newList;
        }

        @Override
        protected void onPostExecute(List<RSPComment> comments) {
            super.onPostExecute(comments);
            // Skips all view work if the fragment was detached while the task ran, or if a newer
            // task has been started since.
            if(isAdded() && this == latestCommentsTask) {
                stopProgress();
                if (!AppUtils.isNullOrEmptyList(comments)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // The first non-empty result creates the adapter. Later results replace its
                    // list, which rebinds every row.
                    if (adapter == null) {
                        // formModel is handed to each row as the survey model and is null outside
                        // form mode.
                        RspCommentAdapter commentAdapter = new RspCommentAdapter(context, comments, formModel);
                        recyclerView.setAdapter(commentAdapter);
                    } else {
                        ((RspCommentAdapter) adapter).setComments(comments);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Hiding the page queues a new fetch, while onShow does nothing.
        fetchMessages();
    }
}
