package com.valmeza.android.utils.fileexplorer.model;

import android.content.Context;

import app.files.icons.FileIconProvider;

import java.io.File;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * A file or folder shown by the file pickers, built from a File or from its path. Type and size
 * checks go through the session's FileIconProvider.
 */
public class LibraryFileModel {

    public static final Comparator<LibraryFileModel> BY_NAME = new Comparator<LibraryFileModel>() {
        @Override
        public int compare(LibraryFileModel a, LibraryFileModel b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    private final File file;

    public LibraryFileModel(File file) {
        this.file = file;
    }

    public LibraryFileModel(String path) {
        this(new File(path != null ? path : ""));
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    /** Pickers list files and folders only; no row is a header. */
    public boolean isHeader() {
        return false;
    }

    public long getSize() {
        return file.length();
    }

    public String getDate() {
        long modified = file.lastModified();
        return modified > 0 ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(modified)) : "";
    }

    public int getChildCount() {
        String[] children = file.list();
        return children != null ? children.length : 0;
    }

    /** -1: folders use the picker's default folder icon. */
    public int getFolderIconRes() {
        return -1;
    }

    public int getIconRes() {
        return FileIconProvider.getInstance().getIconRes(getPath());
    }

    public String getSizeText() {
        long size = getSize();
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2f MB", size / (1024.0 * 1024.0));
    }

    public String getDetails(Context context) {
        return isDirectory() ? String.valueOf(getChildCount()) : getSizeText();
    }

    /** A type the pickers know. */
    public boolean isSupportedFormat() {
        return isDirectory() || FileIconProvider.getInstance().isSupported(getPath());
    }

    /** A type this picking session accepts. */
    public boolean isAllowedFormat() {
        return FileIconProvider.getInstance().isAllowed(getPath());
    }

    /** Within the session's size limit. */
    public boolean isSigned() {
        return FileIconProvider.getInstance().isWithinSizeLimit(getSize());
    }
}
