/*
 * Shows a list of attachments as rows with a name, an icon and a divider, and opens the tapped
 * one. The adapter works in one of two modes: plain path strings, or FeedAttachmentModel items
 * when feedMode is true. When a row is tapped, the holder adds a suffix to the item's path
 * (".spilt", ".html", ".summary" or ".exportpdf"). openAttachment reads that suffix back to pick
 * an activity, a download or a link opener. If zenvaNia is set, each branch uses the project's
 * init id instead of reading the feed, and buildRedirectUrl is never called.
 */
package app.solberio;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.attachment.LinkOpener;
import app.download.FileDownloader;
import app.location.AttachmentIconLoader;
import app.log.Logger;
import app.util.codec.UrlCodec;

import com.valmeza.android.components.activities.ProjectSummaryActivity;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.FeedAttachmentModel;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.PulseFeedUrls;
import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;
import com.valmeza.android.utils.views.RSPImageView;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {

    private static final String logTag = "a";
    private Context context;
    /**
     * Read only when feedMode is false; the two RSPPulseFeed-free constructors leave it null.
     */
    private ArrayList<String> paths;
    /**
     * Read only when feedMode is true.
     */
    private ArrayList<FeedAttachmentModel> attachments;
    private String defaultKey = "";
    private final RSPPulseFeed feed;
    private ZenvaNiaProject zenvaNia;
    /**
     * Chooses which list getItemCount, onBindViewHolder and onClick read, so it must match the
     * constructor's list.
     */
    private boolean feedMode = false;

    /**
     * Callers must pass an ArrayList, because the list is cast rather than copied; any other List
     * type throws ClassCastException. Later changes the caller makes to it show up here, so the
     * caller has to notify the adapter about them.
     */
    @SuppressWarnings("unchecked")
    public AttachmentAdapter(Context context, List<String> attachments, String defaultKey, RSPPulseFeed feed) {
        this.context = context;
        this.paths = (ArrayList<String>) attachments;
        this.feed = feed;
        this.defaultKey = defaultKey;
    }

    /**
     * The same cast rule applies: the list must be an ArrayList, and the caller shares it with
     * this adapter.
     */
    @SuppressWarnings("unchecked")
    public AttachmentAdapter(Context context, List<FeedAttachmentModel> attachments, boolean feedMode, RSPPulseFeed feed) {
        this.context = context;
        this.feed = feed;
        this.attachments = (ArrayList<FeedAttachmentModel>) attachments;
        this.feedMode = feedMode;
    }

    /**
     * `feed` is null here. A non-null zenvaNia makes openAttachment take the store-work branch in
     * every case, and those branches never read `feed`.
     */
    @SuppressWarnings("unchecked")
    public AttachmentAdapter(Context context, List<FeedAttachmentModel> attachments, boolean feedMode, ZenvaNiaProject zenvaNia) {
        this.feed = null;
        this.attachments = (ArrayList<FeedAttachmentModel>) attachments;
        this.context = context;
        this.zenvaNia = zenvaNia;
        this.feedMode = feedMode;
    }

    /**
     * Two URL forms come out of this. A key containing "_/tiny/" is used as is, with the auth
     * token and web-view flag appended as query parameters. Any other key is wrapped in the
     * service redirect endpoint, which carries the domain id, the feed key, the encrypted key and
     * the message type. Any exception, for example from the encryption, is logged and turns into
     * an empty URL, so the web view is started with "".
     */
    @NonNull
    private String buildRedirectUrl(String key) {
        try {
            if (key.contains("_/tiny/")) {
                key = key + "?authToken=" + UserSession.getInstance().getAuthToken() + "&isMobileWebView=true";
            } else {
                // Needs a non-null feed, because feedKey and messageType come from it.
                key = String.format("%1$sservice/redirect/redirectUrl?domainId=%2$s&type=PROJ_URL&key=%3$s&dataMap=%4$s&msgType=%5$s&authToken=%6$s",
                        AppUtils.getBaseUrl(context),
                        UserSession.getInstance().getDomainId(),
                        String.valueOf(feed.getFeedKey()),
                        UrlCodec.INSTANCE.encrypt(key),
                        feed.getMessageType(),
                        UserSession.getInstance().getAuthToken());
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(logTag, e);
            return "";
        }
        return key;
    }

    // The suffix appended to the path decides how the attachment is opened.
    private void openAttachment(String path, String defaultKey, String originalAttachmentName) {
        // Only the summary and web branches reach startActivity at the end; every other branch
        // returns early after starting a download or the link opener.
        Intent intent;
        if (path.endsWith(".summary")) {
            intent = new Intent(context, ProjectSummaryActivity.class);
            if (zenvaNia != null) {
                intent.putExtra("INIT_ID", zenvaNia.getInitId());
                intent.putExtra("MODULE_ID", "SW");
                intent.putExtra("FOR_STORE_WORK", true);
            } else {
                path.substring(0, path.lastIndexOf(".summary"));
                String initId = PulseFeedUrls.getInfoPrjToUsersId(feed);
                // Falls back to the feed's cluster id as text when the info-project id is empty.
                intent.putExtra("INIT_ID", TextUtils.isEmpty(initId) ? "" + feed.getClusterId() : initId);
                intent.putExtra("UNIT_ID", feed.getUnitId());
                intent.putExtra("FROM_INBOX", "");
            }
        } else {
            if (path.endsWith(".spilt") || path.endsWith(".html")) {
                intent = new Intent(context, WebViewActivity.class);

                if( zenvaNia != null ) {
                    intent.putExtra("Web_URL", path.substring(0, path.lastIndexOf(".")));
                    intent.putExtra("TITLE", originalAttachmentName );
                } else {
                    // Non-store-work URLs go through the redirect service. Only the ".spilt" case
                    // adds the forSplitAttachment extra, whose value is empty.
                    intent.putExtra("Web_URL", buildRedirectUrl(path.substring(0, path.lastIndexOf("."))));
                    if (path.endsWith(".spilt")) {
                        intent.putExtra("forSplitAttachment", "");
                    }
                    intent.putExtra("TITLE", feed.getDecodedFeedTitle());
                }
                intent.putExtra("ATTACHMENT_KEY", originalAttachmentName);
            } else if (path.endsWith(".exportpdf")) {
                // The PDF file name has the form "<SUMMARY text>_<id>.pdf". With init id 42, for
                // example, it is "<SUMMARY text>_42.pdf". The id is the init id for store work and
                // the feed key otherwise.
                if (zenvaNia != null) {
                    path = PulseFeedUrls.buildModuleSummaryUrl(context, zenvaNia.getInitId(), "SW");
                    FileDownloader.download(context, path, String.format("%s_%s.pdf", context.getString(R.string.SUMMARY), zenvaNia.getInitId()), "");
                } else {
                    path = path.substring(0, path.lastIndexOf(".exportpdf"));
                    FileDownloader.download(context, path, String.format("%s_%s.pdf", context.getString(R.string.SUMMARY), feed.getFeedKey()), "");
                }
                return;
            } else {
                // Without zenvaNia, only the last path segment is passed on: "docs/77_plan.pdf"
                // gives "77_plan.pdf", while defaultKey (the file key) goes along as a separate
                // argument.
                if (zenvaNia == null) {
                    String[] chunks = path.split("/");
                    String fileName = chunks[chunks.length - 1];
                    LinkOpener.openAttachment(context, originalAttachmentName, fileName, "ACP", defaultKey);
                    return;
                }
                // In store-work mode the path is ignored, and the download URL is defaultKey with
                // the store-work flag appended.
                path = defaultKey + "&fromZenvaNia=Y";
                FileDownloader.download(context, path, originalAttachmentName, "");
                return;
            }
        }
        context.startActivity(intent);
    }

    /**
     * Any exception while binding is caught and logged, so a bad item leaves its row partly bound
     * instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(final AttachmentViewHolder holder, int position) {
        try {
            String truncatedAttachmentName;
            if (!feedMode) {
                String path = paths.get(position);

                // A ".html" path shows without its extension. Any other path shows its last
                // segment with everything up to the first "_" dropped: "files/123_my_report.pdf"
                // gives "my_report.pdf". A segment with no "_" is kept whole.
                if (path.endsWith(".html")) {
                    truncatedAttachmentName = path.substring(0, path.lastIndexOf(".html"));
                } else {
                    String[] chunks = path.split("/");
                    truncatedAttachmentName = chunks[chunks.length - 1];
                    String[] temp = truncatedAttachmentName.split("_", 2);
                    if (temp.length == 2) {
                        truncatedAttachmentName = temp[1];
                    }
                }

                holder.attachText.setText(truncatedAttachmentName);

                // If there is no ".", lastIndexOf returns -1 and the whole name is used as the
                // extension.
                String attachmentExtension = truncatedAttachmentName.substring(truncatedAttachmentName.lastIndexOf(".") + 1);
                holder.attachImage.setImageBitmap(AttachmentIconLoader.INSTANCE.loadIcon(context,
                        attachmentExtension, logTag));

            } else {
                FeedAttachmentModel fa = attachments.get(position);
                // FILE and URL items show their own name, and VIEW_SUMMERY shows a fixed string.
                // For any other type, the label is the EXPORT_TO_PDF string only when the action
                // is EXPORT_TO_PDF; otherwise it is empty.
                truncatedAttachmentName = "FILE".equalsIgnoreCase(fa.getType()) ||
                        "URL".equalsIgnoreCase(fa.getType()) ? fa.getName() : "VIEW_SUMMERY".equalsIgnoreCase(fa.getType()) ?
                        context.getString(R.string.VIEW_SUMMARY) : "EXPORT_TO_PDF".equalsIgnoreCase(fa.getAction()) ?
                        context.getString(R.string.EXPORT_TO_PDF) : "";
                holder.attachText.setText(truncatedAttachmentName);

                String entityKey = fa.getEntity();
                if ("VIEW_SUMMERY".equalsIgnoreCase(fa.getType())) {
                    holder.attachImage.setImageResource(R.drawable.summary);
                } else if ("EXPORT_TO_PDF".equalsIgnoreCase(fa.getAction())) {
                    holder.attachImage.setImageResource(R.drawable.export_pdf);
                } else {
                    // An empty entity key still gets an icon, requested with an empty extension.
                    if (TextUtils.isEmpty(entityKey)) {
                        holder.attachImage.setImageBitmap(AttachmentIconLoader.INSTANCE.loadIcon(context, "", logTag));
                    } else {
                        String attachmentExtension = entityKey.substring(entityKey.lastIndexOf(".") + 1);
                        holder.attachImage.setImageBitmap(AttachmentIconLoader.INSTANCE.loadIcon(context,
                                attachmentExtension, logTag));
                    }
                }
            }

            holder.attachText.setEllipsize(TextUtils.TruncateAt.MIDDLE);

            holder.anchor.setColorFilter(ContextCompat.getColor(context, R.color.light_gray), PorterDuff.Mode.SRC_IN);

            // onClick reads this tag to find the item, so the tag has to be reset on every bind as
            // views are recycled.
            holder.itemView.setTag(position);

            // The divider is hidden only under the last row.
            if (position == getItemCount() - 1) {
                holder.separator.setVisibility(View.GONE);
            } else {
                holder.separator.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            Logger.INSTANCE.logException("AttachmentAdapter", e);
        }
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the mode selects; the other list may be null.
        return feedMode ? attachments.size() : paths.size();
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attach_item, parent, false);
        return new AttachmentViewHolder(itemView);
    }

    /**
     * Registers itself as the click listener on the whole row, so tapping anywhere on an item
     * opens it.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RSPImageView attachImage;
        ImageView anchor;
        RSPTextView attachText;
        View separator;

        AttachmentViewHolder(View view) {
            super(view);
            attachImage = view.findViewById(R.id.attach_image);
            anchor = view.findViewById(R.id.anchor);
            attachText = view.findViewById(R.id.tv_attach_txt);
            separator = view.findViewById(R.id.vSeparator);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // In path mode, defaultKey serves as both the key and the display name.
            int position = (int) view.getTag();
            if (!feedMode) {
                openAttachment(paths.get(position), defaultKey, defaultKey);
            } else {
                FeedAttachmentModel feedAttachment = attachments.get(position);
                String path;
                // The suffixes added here are the markers openAttachment branches on. A URL entity
                // that does not start with "http" gets ".spilt" and passes its name as the key; an
                // "http" URL gets ".html" and passes its file key.
                if ("FILE".equalsIgnoreCase(feedAttachment.getType())) {
                    path = feedAttachment.getEntity();
                    openAttachment(path, feedAttachment.getFileKey(), feedAttachment.getName());
                } else if ("URL".equalsIgnoreCase(feedAttachment.getType())) {
                    if (!feedAttachment.getEntity().startsWith("http")) {
                        path = feedAttachment.getEntity() + ".spilt";
                        openAttachment(path, feedAttachment.getName(), feedAttachment.getName());
                    } else {
                        path = feedAttachment.getEntity() + ".html";
                        openAttachment(path, feedAttachment.getFileKey(), feedAttachment.getName());
                    }
                } else if ("VIEW_SUMMERY".equalsIgnoreCase(feedAttachment.getType())) {
                    path = feedAttachment.getEntity() + ".summary";
                    openAttachment(path, feedAttachment.getFileKey(), feedAttachment.getName());
                } else {
                    // Items that match no type and have an action other than EXPORT_TO_PDF do
                    // nothing when tapped.
                    if ("EXPORT_TO_PDF".equalsIgnoreCase(feedAttachment.getAction())) {
                        path = feedAttachment.getEntity() + ".exportpdf";
                        openAttachment(path, feedAttachment.getFileKey(), feedAttachment.getName());
                    }
                }
            }
        }
    }
}
