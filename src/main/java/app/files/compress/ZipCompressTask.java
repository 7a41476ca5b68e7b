package app.files.compress;

import android.content.Context;
import android.widget.Toast;

import app.log.Logger;

import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder (or a single file) into an archive beside it, off the main thread, and reports
 * completion on the main thread.
 */
public class ZipCompressTask {

    public interface Callback {
        void onComplete();
    }

    private final Callback callback;

    public ZipCompressTask(Callback callback) {
        this.callback = callback;
    }

    public void compress(final String sourcePath, final String zipPath, final Context context) {
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                File source = new File(sourcePath);
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
                    add(zip, source, source.getName());
                    return true;
                } catch (IOException e) {
                    Logger.INSTANCE.logException("ZipCompressTask", e);
                    new File(zipPath).delete();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                super.onPostExecute(done);
                if (!Boolean.TRUE.equals(done)) {
                    Toast.makeText(context, "Could not compress " + new File(sourcePath).getName(), Toast.LENGTH_SHORT).show();
                }
                callback.onComplete();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void add(ZipOutputStream zip, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            zip.putNextEntry(new ZipEntry(entryName + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(zip, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        zip.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                zip.write(buffer, 0, read);
            }
        }
        zip.closeEntry();
    }
}
