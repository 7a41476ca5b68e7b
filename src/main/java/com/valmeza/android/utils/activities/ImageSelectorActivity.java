package com.valmeza.android.utils.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks images (or videos, or files) from the camera or the device's gallery and returns their
 * local paths as "outputList" (ArrayList of String), the form every caller reads with request
 * code 66. Picked content is copied into the app's files, so later uploads read plain files.
 * The createIntent forms are the ones the callers use: a maximum count, a select mode, the camera
 * flags, an optional list of allowed extensions (comma separated) and a size limit in bytes.
 */
public class ImageSelectorActivity extends AppCompatActivity {
    private static final String EXTRA_MAX_COUNT = "maxSelectNum";
    private static final String EXTRA_SELECT_MODE = "selectMode";
    private static final String EXTRA_START_CAMERA = "startCamera";
    private static final String EXTRA_VIDEO = "video";
    private static final String EXTRA_IMAGES_ONLY = "imagesOnly";
    private static final String EXTRA_ALLOWED_TYPES = "allowedFileTypes";
    private static final String EXTRA_MAX_SIZE = "maxSize";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK = 2;

    private File cameraFile;

    /**
     * Gallery or camera pick of images. selectMode 2 picks one image; startCamera opens the camera.
     */
    public static Intent createIntent(Activity activity, int maxSelectNum, int selectMode, boolean showCamera,
                                      boolean enablePreview, boolean enableCrop, boolean startCamera) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        intent.putExtra(EXTRA_START_CAMERA, startCamera);
        intent.putExtra(EXTRA_IMAGES_ONLY, true);
        return intent;
    }

    /**
     * As above, limited to the given extensions (comma separated; empty allows all).
     */
    public static Intent createIntent(Activity activity, int maxSelectNum, int selectMode, boolean showCamera,
                                      boolean enablePreview, boolean enableCrop, boolean startCamera,
                                      String allowedExtensions) {
        Intent intent = createIntent(activity, maxSelectNum, selectMode, showCamera, enablePreview, enableCrop, startCamera);
        intent.putExtra(EXTRA_ALLOWED_TYPES, allowedExtensions);
        return intent;
    }

    /**
     * The responder's form: imagesOnly false lets any file type be picked; maxSize limits each
     * file (0 for no limit).
     */
    public static Intent createIntent(Activity activity, int maxSelectNum, int selectMode, boolean showCamera,
                                      boolean enablePreview, boolean enableCrop, boolean startCamera,
                                      boolean enableVideo, boolean showVideoCamera, boolean imagesOnly,
                                      String allowedExtensions, long maxSize) {
        Intent intent = createIntent(activity, maxSelectNum, selectMode, showCamera, enablePreview, enableCrop, startCamera, allowedExtensions);
        intent.putExtra(EXTRA_IMAGES_ONLY, imagesOnly);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        return intent;
    }

    /**
     * One video from the gallery, up to maxSize bytes.
     */
    public static Intent createIntent(Activity activity, long maxSize) {
        return createVideoIntent(activity, maxSize);
    }

    public static Intent createVideoIntent(Activity activity, long maxSize) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, 1);
        intent.putExtra(EXTRA_VIDEO, true);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        return intent;
    }

    /**
     * One image from the gallery, up to maxSize bytes, limited to the given extensions.
     */
    public static Intent createSizeLimitedIntent(Activity activity, long maxSize, String allowedExtensions) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, 1);
        intent.putExtra(EXTRA_IMAGES_ONLY, true);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_ALLOWED_TYPES, allowedExtensions);
        return intent;
    }

    /**
     * Straight to the camera; the photo is kept when it fits maxSize and the allowed extensions.
     */
    public static Intent createCameraIntent(Activity activity, long maxSize, String allowedExtensions) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_COUNT, 1);
        intent.putExtra(EXTRA_START_CAMERA, true);
        intent.putExtra(EXTRA_IMAGES_ONLY, true);
        intent.putExtra(EXTRA_MAX_SIZE, maxSize);
        intent.putExtra(EXTRA_ALLOWED_TYPES, allowedExtensions);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("cameraFile");
            cameraFile = path != null ? new File(path) : null;
            return;
        }
        Intent extras = getIntent();
        boolean video = extras.getBooleanExtra(EXTRA_VIDEO, false);
        try {
            if (extras.getBooleanExtra(EXTRA_START_CAMERA, false)) {
                cameraFile = newFile(video ? "mp4" : "jpg");
                Uri uri = FileProvider.getUriForFile(this, getPackageName(), cameraFile);
                Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(capture, REQUEST_CAMERA);
            } else {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.addCategory(Intent.CATEGORY_OPENABLE);
                pick.setType(video ? "video/*" : (extras.getBooleanExtra(EXTRA_IMAGES_ONLY, true) ? "image/*" : "*/*"));
                boolean single = extras.getIntExtra(EXTRA_SELECT_MODE, 1) == 2 || extras.getIntExtra(EXTRA_MAX_COUNT, 1) <= 1;
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
                startActivityForResult(pick, REQUEST_PICK);
            }
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> output = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (cameraFile != null && cameraFile.length() > 0) {
                    addIfAllowed(output, cameraFile);
                }
            } else if (requestCode == REQUEST_PICK && data != null) {
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                int max = Math.max(1, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1));
                for (Uri uri : uris) {
                    if (output.size() >= max) {
                        break;
                    }
                    File copy = copyToFiles(uri);
                    if (copy != null) {
                        addIfAllowed(output, copy);
                    }
                }
            }
        }
        if (output.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("outputList", output);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /**
     * Keeps the file when its extension is allowed and its size within the limit; tells the user otherwise.
     */
    private void addIfAllowed(ArrayList<String> output, File file) {
        long maxSize = getIntent().getLongExtra(EXTRA_MAX_SIZE, 0);
        String allowed = getIntent().getStringExtra(EXTRA_ALLOWED_TYPES);
        String name = file.getName();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "";
        if (!TextUtils.isEmpty(allowed)) {
            boolean ok = false;
            for (String type : allowed.split(",")) {
                if (type.trim().replace(".", "").equalsIgnoreCase(ext)) {
                    ok = true;
                    break;
                }
            }
            if (!ok) {
                Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
                file.delete();
                return;
            }
        }
        if (maxSize > 0 && file.length() > maxSize) {
            Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
            file.delete();
            return;
        }
        output.add(file.getAbsolutePath());
    }

    private File newFile(String extension) {
        File dir = new File(getFilesDir(), "media");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "." + extension);
    }

    private File copyToFiles(Uri uri) {
        String type = getContentResolver().getType(uri);
        String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (ext == null) {
            String last = uri.getLastPathSegment();
            ext = last != null && last.contains(".") ? last.substring(last.lastIndexOf('.') + 1) : "bin";
        }
        File target = newFile(ext);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            target.delete();
            return null;
        }
    }
}
