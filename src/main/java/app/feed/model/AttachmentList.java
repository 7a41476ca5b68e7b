/*
 * Takes a list of attachment models at construction; the class declares no fields or methods.
 */
package app.feed.model;

import com.valmeza.android.utils.models.AttachmentModel;

import java.util.ArrayList;

public class AttachmentList {
    public AttachmentList(ArrayList<AttachmentModel> attachments){

    }
}
