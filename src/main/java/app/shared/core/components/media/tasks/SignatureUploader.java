package app.shared.core.components.media.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valmeza.android.utils.threading.BackgroundTask2;
import com.valmeza.android.utils.threading.TaskCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Prepares the signature images that SignpadActivity saved (their paths, "outputList") for the
 * signature answer, off the main thread: each readable image is written again as a PNG in the
 * app's cache, scaled down to MAX_SIDE pixels on its longer side when scaleDown is set, and the
 * new paths are reported. When no image can be read the task reports an error.
 */
public class SignatureUploader extends BackgroundTask2<ArrayList<String>> {
    private static final int MAX_SIDE = 1024;

    private final ArrayList<String> paths;
    private final boolean scaleDown;

    public SignatureUploader(Context context, ArrayList<String> paths, TaskCallback<ArrayList<String>> callback, boolean scaleDown) {
        super(context, callback);
        this.paths = paths != null ? paths : new ArrayList<String>();
        this.scaleDown = scaleDown;
    }

    @Override
    protected void doInBackground() {
        ArrayList<String> prepared = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "signatures");
        dir.mkdirs();
        for (String path : paths) {
            Bitmap bitmap = path != null ? BitmapFactory.decodeFile(path) : null;
            if (bitmap == null) {
                continue;
            }
            if (scaleDown) {
                int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
                if (longer > MAX_SIDE) {
                    float scale = (float) MAX_SIDE / longer;
                    bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                            Math.round(bitmap.getHeight() * scale), true);
                }
            }
            File out = new File(dir, "SIGN_" + System.currentTimeMillis() + "_" + prepared.size() + ".png");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                prepared.add(out.getAbsolutePath());
            } catch (Exception e) {
                out.delete();
            }
        }
        if (prepared.isEmpty()) {
            postError("No signature image");
        } else {
            postResult(prepared);
        }
    }
}
