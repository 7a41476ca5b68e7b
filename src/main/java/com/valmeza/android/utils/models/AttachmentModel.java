/*
 * Describes one attachment. Gson fills it by the serialized field names, and it moves between
 * components as a Parcel or as a Serializable. Only qnId, file, size, name, type, path, fileKey
 * and attachmentKey cross a Parcel. The flags, ids, display name and url keep their defaults on
 * the receiving side. Names are URL-decoded on each read. The size is measured from the local file
 * on first request and then kept. Equality follows the file path, or the question id when there is
 * no file.
 */
package com.valmeza.android.utils.models;

import app.util.codec.UrlCodec;
import app.log.Logger;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;

public class AttachmentModel implements Serializable, Comparable<AttachmentModel>, Parcelable {

    @SerializedName("callFlag")
    private String callFlag;
    @SerializedName("splitType")
    private String splitType;
    @SerializedName("catId")
    private String catId;
    @SerializedName("taskId")
    private String taskId;
    @SerializedName("initId")
    private String initId;

    @SerializedName("split")
    private boolean split = false;

    @SerializedName("fromURL")
    private boolean fromURL = false;

    @SerializedName("fileAlreadyExists")
    private boolean fileAlreadyExists = false;

    @SerializedName("validSplit")
    private boolean validSplit = false;
    @SerializedName("qnId")
    private int qnId;
    @SerializedName("file")
    private String file;
    @SerializedName("size")
    private long size;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("path")
    private String path;
    @SerializedName("fileKey")
    private String fileKey;
    @SerializedName("attachmentKey")
    private String attachmentKey;
    @SerializedName("attachmentNo")
    private int attachmentNo;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("docType")
    private String docType;
    @SerializedName("changeType")
    private String changeType;
    @SerializedName("imgSrc")
    private String imgSrc;
    @SerializedName("url")
    private String url;

    public boolean isFileAlreadyExists() {
        return fileAlreadyExists;
    }

    public boolean isSplit() {
        return split;
    }

    public AttachmentModel(String file) {
        this.file = file;
        // Measured at once. File.length gives 0 for a missing file, and the lazy getters below
        // then try again.
        size = new File(file).length();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so the two must change together. Fields not
     * read here stay false, 0 or null.
     */
    protected AttachmentModel(Parcel in) {
        qnId = in.readInt();
        file = in.readString();
        size = in.readLong();
        name = in.readString();
        type = in.readString();
        path = in.readString();
        fileKey = in.readString();
        attachmentKey = in.readString();
    }

    public AttachmentModel(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public AttachmentModel(String file, String name, String type) {
        this.file = file;
        this.name = name;
        this.type = type;
    }

    public AttachmentModel() {
    }


    /**
     * Orders by type; a null type sorts before any other, and two null types are equal.
     */
    @Override
    public int compareTo(@NonNull AttachmentModel another) {
        try {
            String mine = getType();
            String theirs = another.getType();
            if (mine == null || theirs == null) {
                // Example: a null type against "F" gives -1, and "U" against null gives 1, so
                // items without a type come first.
                return mine == null ? (theirs == null ? 0 : -1) : 1;
            }
            return mine.compareTo(theirs);
        } catch (Exception e) {
            // Any exception during the comparison makes this item sort before the other.
            return -1;
        }
    }

    public long measureSize(File file) throws Exception {
        return measureSize(file, false);
    }

    /**
     * With anyFormat the size is File.length. Without it, the size is the byte count the opened
     * stream reports as readable without blocking. A failure to open or read is logged and yields
     * 0. An exception from close in the finally block still reaches the caller through the throws
     * clause.
     */
    public long measureSize(File file, boolean anyFormat) throws Exception {
        long size = 0;
        FileInputStream input = null;
        try {
            input = new FileInputStream(file);
            size = anyFormat ? file.length() : input.available();
        } catch (Exception e) {
            Logger.INSTANCE.logException("AttachmentModel", e);
        } finally {
            if (input != null) {
                input.close();
            }
        }
        return size;
    }


    public void setFile(String file) {
        this.file = file;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AttachmentModel)) return false;

        AttachmentModel that = (AttachmentModel) o;

        // By precedence the qnId test belongs only to the null-file branch. With a file, only the
        // paths are compared. Without one, both files must be null and the ids equal. Example: two
        // null-file items with qnId 3 and 3 are equal, while 3 and 4 are not.
        return file != null ? file.equals(that.file) : that.file == null && that.qnId == qnId;
    }

    @Override
    public int hashCode() {
        // Follows equals: the file when there is one, otherwise the question id.
        return file != null ? file.hashCode() : qnId;
    }

    public int getAttachmentNo() {
        return attachmentNo;
    }

    public String getDisplayName() {
        // The raw value is kept as received and decoded on every call.
        return UrlCodec.INSTANCE.decode(displayName);
    }

    public String getFile() {
        return file;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public long getSize() {
        // A size of 0 counts as not yet measured, so an empty or missing file is measured again on
        // every call.
        if (size == 0 && file != null) {
            try {
                size = measureSize(new File(file), true);
            } catch (Exception e) {
                size = 0;
            }
        }
        return size;
    }

    public String getName() {
        // Falls back to the last path segment of file and stores it in name, so later calls skip
        // this step. The stored value is left undecoded.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(file) == false) {
            name = new File(file).getName();
        }
        return UrlCodec.INSTANCE.decode(name);
    }

    /** The name the attachment lists show; the same as getName. */
    public String getName2() {
        return getName();
    }


    /**
     * Android finds this by name when it rebuilds the object from a Parcel. It delegates to the
     * Parcel constructor.
     */
    public static final Creator<AttachmentModel> CREATOR = new Creator<AttachmentModel>() {
        @Override
        public AttachmentModel createFromParcel(Parcel in) {
            return new AttachmentModel(in);
        }

        @Override
        public AttachmentModel[] newArray(int size) {
            return new AttachmentModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as read in AttachmentModel(Parcel)
        dest.writeInt(qnId);
        dest.writeString(file);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(fileKey);
        dest.writeString(attachmentKey);
    }

    public String getPath() {
        return path;
    }

    /**
     * Works like getSize but measures through the stream's readable byte count. It shares the
     * cached size field, so whichever getter first stores a non-zero value fixes the result for
     * both.
     */
    public long getFileSize() {
        if (size == 0 && file != null) {
            try {
                size = measureSize(new File(file));
            } catch (Exception e) {
                size = 0;
            }
        }
        return size;
    }

    public String getType() {
        return type;
    }

    // Names the attachment screens use: type is "F" for a file or "U" for a link, the file path is
    // the local file, the file name the attachment's name.
    public String getFileType() { return type; }
    public void setFileType(String type) { setType(type); }
    public String getFilePath() { return file; }
    public String getFileName() { return getName(); }
    public void setFileName(String name) { setName(name); }
    // A server attachment's open URL; the violation task list opens it from getPath().
    public void setFileUrl(String url) { this.path = url; }
}
