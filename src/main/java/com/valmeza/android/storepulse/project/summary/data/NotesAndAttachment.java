/*
 * A note with its attachment list for one task, grouped under string keys in Data's NOTES_ATTACH
 * map.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class NotesAndAttachment implements Serializable {
    @SerializedName("attachments")
    private ArrayList<AttachmentInfo> attachments;

    @SerializedName("initId")
    private String initId;

    @SerializedName("notes")
    private String notes;

    /**
     * Typed Object, so Gson stores plain JSON values: a number such as 42 arrives as the Double
     * 42.0, a string as a String; the same applies to taskTitle.
     */
    @SerializedName("taskId")
    private Object taskId;

    @SerializedName("taskTitle")
    private Object taskTitle;

    public final ArrayList<AttachmentInfo> getAttachments() {
        return this.attachments;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final Object getTaskId() {
        return this.taskId;
    }

}
