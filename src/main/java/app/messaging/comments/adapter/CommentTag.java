package app.messaging.comments.adapter;

import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;

/**
 * View tag of a comment row's buttons: either an attachment/link payload with its message id, or
 * the feed and comment that a reply, reply-all or reassign works on.
 */
public class CommentTag {
    /** Attachment JSON or link text. */
    public String data;
    public int msgId;
    public RSPPulseFeed feed;
    public RSPComment comment;
    public boolean isReply;

    public CommentTag(String data, int msgId) {
        this.data = data;
        this.msgId = msgId;
    }

    public CommentTag(RSPPulseFeed feed, RSPComment comment, boolean isReply) {
        this.feed = feed;
        this.comment = comment;
        this.isReply = isReply;
        if (comment != null) {
            this.msgId = comment.getMsgId();
        }
    }
}
