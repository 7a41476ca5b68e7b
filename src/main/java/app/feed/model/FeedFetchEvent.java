package app.feed.model;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

import java.util.List;

/**
 * Progress of a MessageRetrieveJob: posted in progress when the job starts, then once more when
 * the messages of the feed (or form) are stored. A fetch made for reply-all carries the fetched
 * comments.
 */
public class FeedFetchEvent {
    private final RSPPulseFeed feed;
    private final List<RSPComment> comments;
    private final boolean inProgress;
    private final boolean error;
    private final boolean cancelled;
    private final boolean replyAll;

    public FeedFetchEvent(RSPPulseFeed feed, List<RSPComment> comments, boolean inProgress, boolean error, boolean cancelled, boolean replyAll) {
        this.feed = feed;
        this.comments = comments;
        this.inProgress = inProgress;
        this.error = error;
        this.cancelled = cancelled;
        this.replyAll = replyAll;
    }

    public RSPPulseFeed getFeed() {
        return feed;
    }

    public List<RSPComment> getComments() {
        return comments;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean hasError() {
        return error;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isReplyAll() {
        return replyAll;
    }
}
