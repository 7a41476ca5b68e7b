package app.location

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.log.Logger
import java.io.IOException
import java.io.InputStream

/**
 * Class to load icons from assets
 * */
object AttachmentIconLoader {
    /**
     * Loads the icon image as Bitmap based on the given icon name.
     * Falls back to the default file icon if the icon can not be loaded.
     *
     * @param context - to use Assets
     * @param icon - name of the png icon file in
     *  assets/attachment_icons folder
     * @param LOG_TAG - log tag of the calling file
     * @return Bitmap of the loaded icon image.
     * */
    fun loadIcon(context: Context, icon: String, LOG_TAG: String): Bitmap?{
        // Holds whichever stream was opened last, so finally closes it.
        var istr: InputStream? = null
        var bitmap: Bitmap? = null
        val assetManager = context.assets
        try {
            // The icon name is given without extension: "pdf" opens attachment_icons/pdf.png.
            istr = assetManager.open("attachment_icons/$icon.png")
            // decodeStream returns null for undecodable data without throwing, so the fallback
            // runs only when opening the asset fails.
            bitmap = BitmapFactory.decodeStream(istr)
        } catch (e: IOException) {
            Logger.error(LOG_TAG, e.message!!)
            // Attempt to load a default file icon.
            try {
                // Fallback icon. If this also fails, null is returned.
                istr = assetManager.open("attachment_icons/default_file.png")
                bitmap = BitmapFactory.decodeStream(istr)
            } catch (ee: IOException) {
                Logger.logException(LOG_TAG, ee)
            }
        } finally {
            if (istr != null) {
                try {
                    istr.close()
                } catch (e: IOException) {
                    Logger.error(LOG_TAG, e.message!!)
                }

            }
        }
        // Null when neither icon could be opened or decoded.
        return bitmap
    }
}
