/*
 * Summary entry wrapping one AttachmentInfo, with no summary data.
 */
package app.summary.item

import com.valmeza.android.storepulse.project.summary.data.AttachmentInfo

class AttachmentsItem(val attachments: AttachmentInfo, kind: Int) :
    SummaryItem(null, kind)
