package com.valmeza.android.storepulse.jobqueue.jobs;

import android.content.Context;

import app.feed.model.FeedFetchEvent;
import app.log.Logger;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.api.CommentCodeService;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.MsgResponse;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the messages of one feed cluster (type "messaging") or one form (type "formMessage"),
 * stores them, and reports through FeedFetchEvent: in progress when it starts (unless silent),
 * then done. The messaging screens observe the stored comments. A reply-all fetch carries the
 * fetched comments in its done event.
 */
public class MessageRetrieveJob extends Job {

    private static final String TAG = MessageRetrieveJob.class.getSimpleName();

    private final HashMap<String, String> params;
    private final String type;
    private final String clusterId;
    private final boolean silent;
    private final boolean replyAll;
    private final RSPPulseFeed feed;

    public MessageRetrieveJob(HashMap<String, String> params, String type, String clusterId, boolean silent, boolean replyAll, RSPPulseFeed feed) {
        super(new Params(1000).groupBy(TAG));
        this.params = params;
        this.type = type;
        this.clusterId = clusterId;
        this.silent = silent;
        this.replyAll = replyAll;
        this.feed = feed;
    }

    @Override
    public void onAdded() {
        if (!silent) {
            EventBus.getDefault().post(new FeedFetchEvent(feed, null, true, false, false, replyAll));
        }
    }

    @Override
    public void onRun() {
        Context context = RSPApplication.getContext();
        // Session values first, so the caller's parameters win.
        HashMap<String, String> request = new HashMap<>(AppUtils.loadSessionMap());
        request.put("viewType", AppUtils.getDefaultRole());
        request.putAll(params);

        List<RSPComment> comments = new ArrayList<>();
        boolean error = false;
        try {
            CommentCodeService service = ServiceFactory.INSTANCE.createServiceForProduct(context, CommentCodeService.class, 512);
            MsgResponse response = service.fetchComments(type, request).execute().body();
            if (response != null && response.getCommentDataList() != null) {
                comments = response.getCommentDataList();
            }
            for (RSPComment comment : comments) {
                if (!AppUtils.isNullOrEmptyMap(comment.getAttributes())) {
                    comment.setReassign(comment.getAttributes().get("reassign"));
                }
                if ("formMessage".equals(type)) {
                    comment.setFormTraceId(Long.valueOf(clusterId));
                } else if (comment.getClusterId() == null || comment.getClusterId().isEmpty()) {
                    comment.setClusterId(clusterId);
                }
                // A message already stored keeps its insertion time, so fetching again does not
                // reorder it.
                RSPComment stored = DataFactory.getInstance().storeDetailsDao().findComment(comment.getClusterId(), comment.getMsgId(), comment.getFeedKey());
                if (stored != null) {
                    comment.setInsertionTime(stored.getInsertionTime());
                }
                DataFactory.getInstance().storeDetailsDao().saveComment(comment);
            }
        } catch (Exception e) {
            error = true;
            Logger.INSTANCE.logException(TAG, e);
        }
        EventBus.getDefault().post(new FeedFetchEvent(feed, comments, false, error, false, replyAll));
    }

    @Override
    protected void onCancel() {
        EventBus.getDefault().post(new FeedFetchEvent(feed, null, false, false, true, replyAll));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
