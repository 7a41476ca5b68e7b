package app.files.icons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.utils.fileexplorer.model.LibraryFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Settings of one file-picking session (document browser, local file list): the extensions the
 * caller accepts, the largest file size, whether folders may be zipped, and the path picked. Also
 * gives each file type its icon.
 */
public class FileIconProvider {

    /** File types the picker knows (and shows an icon for). */
    private static final List<String> KNOWN_TYPES = Arrays.asList(
            "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "csv", "rtf", "zip",
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "mp4", "3gp", "mov", "mp3", "wav", "html", "htm");
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    private static FileIconProvider instance;

    private final ArrayList<String> allowedExtensions = new ArrayList<>();
    private long maxFileSize = -1L;
    private boolean allowFileCompress;
    private String resultPath;

    /** The known file types, as shown when a file of another type is picked. */
    public final String supportedFormats = TextUtils.join(", ", KNOWN_TYPES);
    /** The types this session accepts, as shown when a file of another type is picked. */
    public String allowedFormats = supportedFormats;

    public static synchronized FileIconProvider getInstance() {
        if (instance == null) {
            instance = new FileIconProvider();
        }
        return instance;
    }

    /**
     * Starts a session: the accepted extensions (all known types when none are given) and the
     * largest file size in bytes (-1 for no limit).
     */
    public static synchronized void initialize(List<String> extensions, long maxFileSize) {
        FileIconProvider provider = new FileIconProvider();
        if (extensions != null) {
            for (String extension : extensions) {
                if (!TextUtils.isEmpty(extension)) {
                    provider.allowedExtensions.add(normalize(extension));
                }
            }
        }
        if (!provider.allowedExtensions.isEmpty()) {
            provider.allowedFormats = TextUtils.join(", ", provider.allowedExtensions);
        }
        provider.maxFileSize = maxFileSize;
        instance = provider;
    }

    private static String normalize(String extension) {
        String value = extension.trim().toLowerCase(Locale.US);
        return value.startsWith(".") ? value.substring(1) : value;
    }

    public static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    public void setAllowFileCompress(boolean allowFileCompress) {
        this.allowFileCompress = allowFileCompress;
    }

    /** Folder rows offer the compress menu only when compression is allowed. */
    public boolean isPopupMenuEnabled() {
        return allowFileCompress;
    }

    public boolean isSupported(String path) {
        return KNOWN_TYPES.contains(extensionOf(path));
    }

    public boolean isAllowed(String path) {
        String extension = extensionOf(path);
        return allowedExtensions.isEmpty() ? KNOWN_TYPES.contains(extension) : allowedExtensions.contains(extension);
    }

    public boolean isWithinSizeLimit(long size) {
        return maxFileSize < 0 || size <= maxFileSize;
    }

    public int getIconRes(String path) {
        String extension = extensionOf(path);
        if ("pdf".equals(extension)) {
            return R.drawable.export_pdf;
        }
        if (IMAGE_TYPES.contains(extension)) {
            return R.drawable.image_placeholder;
        }
        return R.drawable.ic_attach_file;
    }

    public Drawable getIcon(Context context, String path) {
        return ContextCompat.getDrawable(context, getIconRes(path));
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    /** Whether a picked file must be confirmed (uploaded for signing) before it is returned. */
    public boolean needsConfirmation() {
        return false;
    }

    /** Folder entries as models, folders first, each group by name; null gives an empty list. */
    public static List<LibraryFileModel> toModels(File[] files) {
        ArrayList<LibraryFileModel> folders = new ArrayList<>();
        ArrayList<LibraryFileModel> plainFiles = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (file.isHidden()) {
                    continue;
                }
                (file.isDirectory() ? folders : plainFiles).add(new LibraryFileModel(file));
            }
        }
        Collections.sort(folders, LibraryFileModel.BY_NAME);
        Collections.sort(plainFiles, LibraryFileModel.BY_NAME);
        folders.addAll(plainFiles);
        return folders;
    }
}
