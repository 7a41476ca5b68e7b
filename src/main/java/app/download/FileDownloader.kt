package app.download

import android.content.Context
import app.core.base.util.attachment.files.AttachmentUtils
import com.valmeza.android.storepulse.utils.DownloadAttachmentTask
import java.io.File

/**
 * Downloads a URL into the app's download folder and then offers the file to an app that can open
 * it (DownloadAttachmentTask does both). Called from Kotlin as FileDownloader.download(...) and
 * from Java as FileDownloader.Companion.download(...).
 */
class FileDownloader {
    companion object {
        /** mimeType is not needed: the type is taken from the saved file's extension. */
        @JvmStatic
        fun download(context: Context, url: String, fileName: String, mimeType: String?) {
            DownloadAttachmentTask(context, url, AttachmentUtils.getDownloadDir(context), fileName, false).execute()
        }

        @JvmStatic
        fun downloadFile(context: Context, url: String, fileName: String, mimeType: String?) =
            download(context, url, fileName, mimeType)

        /** Opens a file that is already on the device. */
        @JvmStatic
        fun openFile(context: Context, path: String?, mimeType: String?) =
            AttachmentUtils.openFile(path, path?.let { File(it).name }, context)
    }
}
