/*
 * Renders one attachment as an icon and a name, and decides what a tap does. bind loads the icon
 * with Glide and falls back to an extension-based icon when loading fails. It also installs a
 * click listener that captures the current attachment. Tapping an attachment flagged as a URL
 * opens it in WebViewActivity after a LinkChecker check; any other attachment is downloaded
 * through FileDownloader under a length-limited name.
 */
package app.project.summary.holder

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.attachment.LinkChecker
import app.download.FileDownloader
import app.core.base.util.attachment.files.AttachmentUtils
import app.location.AttachmentIconLoader
import app.summary.item.AttachmentsItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.components.activities.WebViewActivity
import com.valmeza.android.mywork1611.R
import kotlin.math.min

class AttachmentViewHolder(itemView: View) : WebItemViewHolder(itemView) {
    private val TAG = "AttachmentViewHolder"
    private val imageView: ImageView = itemView.findViewById(R.id.image_view)
    private val attachmentNameView: TextView = itemView.findViewById(R.id.attachment_name)

    override fun bind(item: Any?) {
        val attachmentItem: AttachmentsItem = item as AttachmentsItem
        val attachment = attachmentItem.attachments

        // Load bitmap using Glide
        Glide.with(itemView.context)
            .asBitmap()
            .load(attachment.icon)
            .into(object : BitmapImageViewTarget(imageView) {
                // This override does not call super, so the loaded bitmap is set here directly.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Successfully loaded the resource, set the image
                    imageView.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // super runs first, then the fallback icon replaces whatever it set.
                    super.onLoadFailed(errorDrawable)
                    // Falls back to an icon chosen by file extension. A null extension is
                    // passed as an empty string.
                    val bitmap: Bitmap? = if (attachment.extension != null) {
                        AttachmentIconLoader.loadIcon(itemView.context, attachment.extension, TAG)
                    } else {
                        AttachmentIconLoader.loadIcon(itemView.context, "", TAG)
                    }
                    imageView.setImageBitmap(bitmap);
                }
            })

        // Set the text for the attachment name
        attachmentNameView.text = attachment.displayName

        // Set click listener for the item view
        itemView.setOnClickListener(object : View.OnClickListener {
            // Runs at tap time and reads the attachment captured by the latest bind, since
            // setOnClickListener replaces any listener from an earlier bind.
            override fun onClick(v: View?) {
                // url acts as a flag: true routes to the web view, false to the download, and null
                // throws on tap.
                if (attachment.url!!) {
                    var attachmentUrl = attachment.filePath
                    // Only paths containing "_/tiny/" get the session auth token and
                    // isMobileWebView=true appended as query parameters; other paths open
                    // unchanged.
                    if (attachmentUrl != null && attachmentUrl.contains("_/tiny/")) {
                        attachmentUrl = attachmentUrl + "?authToken=" + UserSession.getInstance()
                            .authToken + "&isMobileWebView=true"
                    }

                    val linkCheckerObj: LinkChecker = LinkChecker(itemView.context)
                    // The web view starts only when check returns true; otherwise the tap does
                    // nothing.
                    if (linkCheckerObj.check(attachmentUrl)) {
                        val intent: Intent =
                            Intent(itemView.context, WebViewActivity::class.java)
                        intent.putExtra("Web_URL", attachmentUrl)
                        intent.putExtra("FROM_SUMMARY", true)
                        itemView.context.startActivity(intent)
                    }
                } else {
                    var extension: String? = ""
                    if (attachment.displayName != null) {
                        // This is the extension derived from the name itself. It stays empty when
                        // displayName is null, though the !! below then throws.
                        extension = AttachmentUtils.getFileExtension(attachment.displayName)
                    }
                    var displayName: String =
                        attachment.displayName!!
                    displayName =
                        displayName.substring(0, min(displayName.length, 250))
                    // Appends the stored extension only when it differs, ignoring case, from the
                    // one found in the name. If the name yields "TXT" and extension is "txt",
                    // nothing is added.
                    if (attachment.extension != null && !attachment.extension
                            .equals(extension, ignoreCase = true)
                    ) {
                        displayName = displayName + "." + attachment.extension
                    }
                    // filePath must be non-null here, and the last argument is passed as an empty
                    // string.
                    FileDownloader.download(
                        itemView.context,
                        attachment.filePath!!,
                        displayName, ""
                    )
                }
            }
        })
    }
}
