package app.core.base.util.attachment.files

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * File helpers for attachments: where attachments, downloads and the log live, content URIs
 * through the app's FileProvider (authority = package name), and opening local files.
 */
class AttachmentUtils {

    companion object ContextHelper {

        private const val ATTACHMENT_DIR = "attachments"

        fun getContext(context: Context): Context = context.applicationContext ?: context

        fun delete(file: File?): Boolean = file != null && file.exists() && file.delete()

        fun deleteFile(file: File?): Boolean = delete(file)

        fun remove(file: File?): Boolean = delete(file)

        fun purge(file: File?): Boolean = delete(file)

        /** The log file that Logger writes: filesDir/<package>.txt. */
        fun getCrashLogPath(context: Context): String =
            File(context.filesDir, context.packageName + ".txt").absolutePath

        fun getUriForFile(context: Context, file: File): Uri =
            FileProvider.getUriForFile(context, context.packageName, file)

        fun getFileUri(context: Context, file: File): Uri = getUriForFile(context, file)

        fun getUri(context: Context, file: File): Uri = getUriForFile(context, file)

        fun getDownloadDir(context: Context): String {
            val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: File(context.filesDir, Environment.DIRECTORY_DOWNLOADS)
            if (!dir.exists()) dir.mkdirs()
            return dir.absolutePath
        }

        /** Root the local file browser starts from. */
        fun getDefaultPath(context: Context): String =
            Environment.getExternalStorageDirectory()?.absolutePath ?: context.filesDir.absolutePath

        /** Folder for captured and picked attachments; emptied after a successful upload. */
        fun getAttachmentDir(context: Context): File {
            val dir = File(context.cacheDir, ATTACHMENT_DIR)
            if (!dir.exists()) dir.mkdirs()
            return dir
        }

        fun getStorageDir(context: Context): File = getAttachmentDir(context)

        fun getOutputDirectory(context: Context): File = getAttachmentDir(context)

        fun createImageFile(context: Context): File = createFile(context, "IMG_", ".jpg")

        fun createVideoFile(context: Context): File = createFile(context, "VID_", ".mp4")

        private fun createFile(context: Context, prefix: String, suffix: String): File {
            val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            return File.createTempFile(prefix + stamp + "_", suffix, getAttachmentDir(context))
        }

        /** Extension after the last dot, lower-cased; null when there is none. */
        fun getFileExtension(name: String?): String? {
            if (name.isNullOrEmpty()) return null
            val clean = name.substringBefore('?')
            val dot = clean.lastIndexOf('.')
            if (dot < 0 || dot == clean.length - 1) return null
            return clean.substring(dot + 1).lowercase(Locale.ROOT)
        }

        fun getMimeType(path: String?): String? {
            val ext = getFileExtension(path) ?: return null
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        }

        /** Replaces the characters a file name cannot hold. */
        fun sanitizeTitle(title: String): String =
            title.replace(Regex("[\\\\/:*?\"<>|]"), "_").trim()

        /** A PDF can be signed before it is attached. */
        fun isSignable(name: String?): Boolean = "pdf" == getFileExtension(name)

        /** A local image file that exists. */
        fun isImageFile(path: String?): Boolean {
            if (path.isNullOrEmpty() || path.startsWith("http")) return false
            val ext = getFileExtension(path) ?: return false
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
            val image = mime?.startsWith("image/")
                ?: (ext in listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"))
            return image && File(path).exists()
        }

        fun fileExists(path: String?): Boolean = isImageFile(path)

        fun isLocalFile(path: String?): Boolean = isImageFile(path)

        fun formatFileSize(bytes: Long, si: Boolean): String {
            val unit = if (si) 1000 else 1024
            if (bytes < unit) return "$bytes B"
            val exp = (Math.log(bytes.toDouble()) / Math.log(unit.toDouble())).toInt()
            val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1] + if (si) "" else "i"
            return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit.toDouble(), exp.toDouble()), pre)
        }

        /** Opens a local file with an app that can view its type. */
        fun openFile(path: String?, name: String?, context: Context) {
            if (path.isNullOrEmpty()) return
            val file = File(path)
            if (!file.exists()) {
                Toast.makeText(context, "File not found: " + (name ?: file.name), Toast.LENGTH_SHORT).show()
                return
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(getUriForFile(context, file), getMimeType(name ?: path) ?: getMimeType(path) ?: "*/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(Intent.createChooser(intent, name ?: file.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(context, "No app found to open " + (name ?: file.name), Toast.LENGTH_SHORT).show()
            }
        }

        fun openAttachment(path: String?, name: String?, context: Context) = openFile(path, name, context)

        /** Tells the user when a listed local file is gone. */
        fun handleMissingFile(path: String?, name: String?, context: Context) {
            if (!path.isNullOrEmpty() && !File(path).exists()) {
                Toast.makeText(context, "File not found: " + (name ?: File(path).name), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
